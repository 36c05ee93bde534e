/*
 * Drives MainActivity through the jobs it runs itself, against the backend server the test base
 * holds. Each test signs up through User, launches the activity with Robolectric, then polls with
 * idleUntil until the asynchronous reply has reached the screen. Assertions read what a user would
 * see: dialogs found by their message, toolbar menu items, the action bar subtitle, and ranking
 * rows laid out on a fixed-size window. The daily reward push is checked twice, as WorkManager
 * unique work under DAILY_PUSH_WORK and as the notification its worker posts. Sign out is checked
 * both on User and with a raw POST carrying the old token.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.manager.DailyRewardPushWorkManager;
import us.calmelor.makemoneyonline.earncash.view.activity.ExternalActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.RankingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's own jobs: the ranking from its menu, the daily reward (its push scheduling, the
 * push itself, the claim), the forced update and flexible popups it shows at launch, sign out.
 */
public class MainScreenJobsTest extends MainScreenTestBase {

    /**
     * Unique work name the daily reward push is enqueued under. awaitDailyPushWork looks work up
     * by this name, so it must match the name the app uses.
     */
    private static final String DAILY_PUSH_WORK = "send_daily_reward_push";
    /**
     * dialogShowing compares this exactly against the dialog's message view, so any change to the
     * app's wording breaks every daily reward test.
     */
    private static final String DAILY_REWARD_TEXT = "You got today's reward. Come back tomorrow for another one!";

    @Test
    public void rankingFromTheMenuListsAccountsByBalance() {
        // The inviter signs up first so its referral code can be read off User before the second
        // sign-up replaces the current user.
        signUp("inviter@example.com");
        String inviterCode = User.getInstance().getRefID();
        signUp("earner@example.com");
        Reply referral = new Reply();
        // The earner, now the current user, enters the inviter's code before completing an offer.
        // The two balances then differ, which gives the ranking an order to check.
        User.getInstance().sendReferralCode(app(), inviterCode, referral);
        referral.await();
        completeOffer(101, 1);

        // Launched only after the offer is paid, so the ranking request sees both balances.
        MainActivity main = launchMain(mainIntent()).get();
        menu(main).performIdentifierAction(R.id.action_ranking, 0);
        // Robolectric records started activities without launching them, so the test builds
        // ExternalActivity itself from the captured intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExternalActivity.class.getName(), opened.getComponent().getClassName());
        ExternalActivity screen = Robolectric.buildActivity(ExternalActivity.class, opened).setup().visible().get();
        RankingFragment ranking = (RankingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The ranking loads asynchronously; waiting for exactly two rows means both signed-up
        // accounts are in the reply.
        idleUntil(() -> ranking.getRecyclerAdapter() != null && ranking.getRecyclerAdapter().getItemCount() == 2);

        // Rows exist only once the window has been measured. Without layOut, rankingRow would find
        // no view holder.
        layOut(screen);
        View first = rankingRow(ranking, 0);
        // Rows are ordered by balance, highest first: position 0 shows rank 1 with 0.75, and
        // position 1 shows rank 2 with 0.50.
        assertTrue(shows(first, "1"));
        assertTrue(shows(first, "0.75"));
        View second = rankingRow(ranking, 1);
        assertTrue(shows(second, "2"));
        assertTrue(shows(second, "0.50"));
    }

    @Test
    public void dailyRewardPushOpensTheRewardDialogThenTheBalance() {
        signUp("daily@example.com");
        // The notification's tap intent carries this same extra, so this launch claims the reward
        // as a tap would.
        MainActivity main = launchMain(mainIntent().putExtra("daily_reward_push", true)).get();

        idleUntil(() -> dialogShowing(DAILY_REWARD_TEXT) != null);
        // The backend has already credited 0.1 while the dialog is still open.
        assertEquals(0.1, backend.getBalance("daily@example.com"), 0.001);
        ((AlertDialog) dialogShowing(DAILY_REWARD_TEXT)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The subtitle is refreshed only after the positive button is pressed, reading "Balance:
        // 0.10$" from the 0.1 credited.
        idleUntil(() -> "Balance: 0.10$".equals(String.valueOf(main.getSupportActionBar().getSubtitle())));
        assertNull(dialogShowing(DAILY_REWARD_TEXT));
    }

    @Test
    public void secondDailyRewardTheSameDayShowsTheServerMessage() {
        signUp("greedy@example.com");
        launchMain(mainIntent().putExtra("daily_reward_push", true));
        idleUntil(() -> dialogShowing(DAILY_REWARD_TEXT) != null);
        dialogShowing(DAILY_REWARD_TEXT).dismiss();

        // A second claim on the same day is refused. Its message is searched for on the activity's
        // own window with screenShows, not as a reward dialog.
        MainActivity again = launchMain(mainIntent().putExtra("daily_reward_push", true)).get();
        idleUntil(() -> screenShows(again, "You have already collected your daily reward. Come back in 24 hours."));
        // The balance is still 0.1: the refused claim credited nothing.
        assertEquals(0.1, backend.getBalance("greedy@example.com"), 0.001);
    }

    @Test
    public void firstOpenSchedulesTheDailyRewardPush() throws Exception {
        // App.onCreate has run as the app's first open.
        assertEquals(1, App.getOpenedTimes());
        // App.onCreate counted this as the first open and enqueued the push. The lookup has to
        // wait because the enqueue happens on WorkManager's thread.
        List<WorkInfo> works = awaitDailyPushWork();
        assertEquals(1, works.size());
        // ENQUEUED means the work waits to run; it has not run yet.
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
    }

    @Test
    public void guestLeavingEarlyGetsTheDailyRewardPushAtOnce() throws Exception {
        // The first-open work's id is kept to tell when new work replaces it under the same unique
        // name.
        UUID firstOpenPush = awaitDailyPushWork().get(0).getId();
        ActivityController<MainActivity> main = launchMain(mainIntent());

        // Stopping the only activity sends the app to the background.
        main.pause().stop();
        // ProcessLifecycleOwner reports ON_STOP 700 ms after the last activity stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flag is set when the app handles that ON_STOP, so it shows the early-leave path ran.
        idleUntil(() -> User.getInstance().haveSeenFirstDailyPush());

        // WorkManager enqueues on its own thread: the replacing work comes in a moment.
        idleUntil(() -> !firstOpenPush.equals(awaitDailyPushWork().get(0).getId()));
        // Read again after the replacement, so this is the new work.
        WorkInfo push = awaitDailyPushWork().get(0);
        // The worker that WorkManager runs for it posts the notification, whose tap claims the reward.
        assertEquals(ListenableWorker.Result.success(), runWorker(push, DailyRewardPushWorkManager.class));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification at index 0 is the one the worker just posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Daily reward", notification.extras.getString(Notification.EXTRA_TITLE));
        // contentIntent is a PendingIntent; its saved intent is what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("daily_reward_push", false));
    }

    @Test
    public void outdatedAppShowsTheUpdateDialogThatOpensTheStore() {
        // One above the app's own version code, so the running build is below the server's minimum
        // and the forced update path runs.
        BackendServer.setMinVersionCode(BuildConfig.VERSION_CODE + 1);
        MainActivity main = launchMain(mainIntent()).get();

        String message = "A new version of the app is available. Please update to continue.";
        idleUntil(() -> dialogShowing(message) != null);
        AlertDialog dialog = (AlertDialog) dialogShowing(message);
        assertTrue(shows(dialog.getWindow().getDecorView(), "Update required"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=us.calmelor.makemoneyonline.earncash.payquick",
                shadowOf(main).getNextStartedActivity().getData().toString());
        // The tap does not dismiss the dialog; it stays over the screen.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serverPopupIsShownAtLaunch() {
        // The title, message and both button labels given here are checked in the dialog that
        // opens.
        BackendServer.setFlexiblePopup(7, "Weekend bonus", "Offers pay double today.", "Great", "Later", true);
        launchMain(mainIntent());

        idleUntil(() -> dialogShowing("Offers pay double today.") != null);
        AlertDialog dialog = (AlertDialog) dialogShowing("Offers pay double today.");
        assertTrue(shows(dialog.getWindow().getDecorView(), "Weekend bonus"));
        assertEquals("Great", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void signOutFromTheMenuRevokesTheTokensAndClearsTheUser() throws Exception {
        signUp("leaving@example.com");
        // Captured before sign out, because sign out clears it from User.
        String accessToken = User.getInstance().getAccessToken();
        MainActivity main = launchMain(mainIntent()).get();
        // The sign out item is visible only while a user is signed in.
        assertTrue(menu(main).findItem(R.id.action_sign_out).isVisible());

        menu(main).performIdentifierAction(R.id.action_sign_out, 0);
        // isSynced turning false marks that User has been cleared.
        idleUntil(() -> !User.getInstance().isSynced());
        assertEquals("", User.getInstance().getAccessToken());
        // Sending the old token straight to the backend gets 401, so sign out revoked it on the
        // server and not only in the app.
        assertEquals(401, post("api/balance", "access_token=" + accessToken));
        // The user is cleared before the reply reaches the activity, which then rebuilds the menu.
        idleUntil(() -> !menu(main).findItem(R.id.action_sign_out).isVisible());
    }

    /** The daily reward push work, once WorkManager (on its own thread) has enqueued it. */
    private List<WorkInfo> awaitDailyPushWork() {
        // One-slot holder, because the lambda can only capture effectively final variables. Each
        // poll puts its result at index 0, so index 0 is always the latest answer.
        List<List<WorkInfo>> works = new ArrayList<>();
        idleUntil(() -> {
            try {
                // get() blocks on WorkManager's future. Any exception becomes an AssertionError,
                // since the lambda cannot throw checked exceptions.
                works.add(0, WorkManager.getInstance(app()).getWorkInfosForUniqueWork(DAILY_PUSH_WORK).get());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Keeps polling while no work exists under the name yet.
            return !works.get(0).isEmpty();
        });
        return works.get(0);
    }

    /** The toolbar's menu, which the toolbar (re)builds on its next frame. */
    private static Menu menu(MainActivity main) {
        // Lets the main looper run 100 ms of posted tasks so the toolbar has inflated or rebuilt
        // its menu before it is read. Without this, items changed by an invalidation would still
        // show their old state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private static View rankingRow(RankingFragment ranking, int position) {
        // The holder is null when the row has not been laid out, so callers run layOut first.
        RecyclerView.ViewHolder holder = ranking.getRecyclerView().findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** A form POST to the backend, as the app's requests send them; returns the HTTP status. */
    private int post(String path, String form) throws Exception {
        // Same host and port as the backend's start, so the request reaches it without going
        // through the app's network code.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8383/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For a status such as 401, HttpURLConnection returns the code here without throwing; only
        // reading the body would throw.
        return connection.getResponseCode();
    }
}
