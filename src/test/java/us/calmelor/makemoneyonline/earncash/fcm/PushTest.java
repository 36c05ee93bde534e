/*
 * Feeds push data maps straight into MyFcmListenerService, then inspects the resulting
 * notifications, pending JobScheduler jobs, WorkManager work and backend records. action_link
 * decides the path a push takes. A web URL gives a notification with download and share actions. A
 * package name gets reported and warned about when the app is missing, and leads to app-usage
 * crediting through MainActivity when it is installed. The token tests check that a new or changed
 * FCM token clears SENT_TOKEN_TO_SERVER and queues RegistrationIntentService, whose work then
 * sends the token to the server.
 */
package us.calmelor.makemoneyonline.earncash.fcm;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import us.calmelor.makemoneyonline.earncash.AppTestBase;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.manager.UpdateServerWithRegTokenWorkManager;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.CheckAppUsageDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes (MyFcmListenerService → NotificationUtils) and the FCM token sent to the server. */
public class PushTest extends AppTestBase {

    /**
     * The JSON carried in action_extras. Its fields reappear as separate extras on the tap intent.
     */
    private static final String OFFER_EXTRAS = "{\"campaign_id\":\"101\",\"target_id\":\"1\",\"offer_name\":\"Word Garden\"}";

    /**
     * JobIntentService keeps one enqueuer per service for the whole process, bound to the
     * JobScheduler of the app that first used it: drop the one an earlier test's app made.
     */
    @Before
    public void forgetEarlierJobEnqueuers() throws Exception {
        // Reads a private static field by reflection. The map is cleared before every test, so
        // each test's app gets a new enqueuer.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    private static void push(Map<String, String> data) {
        // create() gives the service its context. The message is then delivered directly, with no
        // FCM involved.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/global", data));
    }

    private static Map<String, String> pushData(String id, String actionLink) {
        // The id becomes the notification id, so id "7" is found with getNotification(7).
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("data_title_unexpanded", "New offer");
        // The text before <br> becomes the notification's main text and the text after it the
        // sub-text, as the first test asserts.
        data.put("message_unexpanded", "Play Word Garden<br>Earn 0.75$");
        data.put("action_link", actionLink);
        data.put("action_text", "Get it");
        data.put("action_extras", OFFER_EXTRAS);
        return data;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class));
    }

    private static boolean isPendingJob(Class<?> service) {
        // Finds the pending job by RegistrationIntentService.JOB_ID and checks that it targets the
        // given service class.
        JobInfo job = shadowOf(app().getSystemService(JobScheduler.class)).getPendingJob(RegistrationIntentService.JOB_ID);
        return job != null && job.getService().getClassName().equals(service.getName());
    }

    private static boolean sentTokenToServer() {
        // Reads false when the preference has never been set.
        return (boolean) Settings.getInstance().getObjectPreference(Config.SENT_TOKEN_TO_SERVER, false);
    }

    @Test
    public void pushIsShownWithItsExtrasAndActions() throws Exception {
        push(pushData("7", "https://offers.example.com/word-garden"));

        Notification notification = notifications().getNotification(7);
        assertNotNull(notification);
        assertEquals("New offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play Word Garden", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Earn 0.75$", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // A tap opens MainActivity with the offer's link and ids.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://offers.example.com/word-garden", tap.getStringExtra("offer_url"));
        assertEquals("101", tap.getStringExtra("campaign_id"));
        assertEquals("1", tap.getStringExtra("target_id"));
        assertEquals("Word Garden", tap.getStringExtra("offer_name"));

        // A web link gets the download action (the tap intent) and the share action.
        assertEquals(2, notification.actions.length);
        assertEquals("Get it", notification.actions[0].title.toString());
        assertEquals(notification.contentIntent, notification.actions[0].actionIntent);
        assertEquals("share", notification.actions[1].title.toString());

        // Share removes the push and opens the referral share chooser.
        notification.actions[1].actionIntent.send();
        // The share broadcast is handled asynchronously, so the test waits until an activity start
        // has been recorded.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertNull(notifications().getNotification(7));
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent for sharing the referral.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void pushForAnUninstalledOfferAppIsReportedAndWarned() {
        // The report of an uninstalled app is filed under the device id, so that id must exist
        // before the push arrives.
        awaitDeviceId();
        push(pushData("8", "com.example.wordgarden"));

        // The backend must record the package as deleted for this device.
        idleUntil(() -> backend.getDeletedApps(DeviceUtils.getDeviceID()).contains("com.example.wordgarden"));
        // The warning replaces the push.
        assertNull(notifications().getNotification(8));
        // The warning is posted under id 0 and flagged as ongoing, so it stays in the shade.
        Notification warning = notifications().getNotification(0);
        assertEquals("Attention please!!!", warning.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((warning.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void newTokenIsSentToTheServer() {
        String email = signUp("token@example.com");
        // An earlier token was sent already: a new one must go again.
        Settings.getInstance().setObjectPreference(Config.SENT_TOKEN_TO_SERVER, true);

        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // A new token must clear the sent flag and queue RegistrationIntentService on
        // JobScheduler.
        service.onNewToken("new-token");
        assertFalse(sentTokenToServer());
        assertTrue(isPendingJob(RegistrationIntentService.class));

        // The platform runs the queued job: its work is the send_token intent.
        RegistrationIntentService registration = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // onHandleWork is called directly with KEY set to SEND_TOKEN, standing in for the platform
        // running the queued job.
        registration.onHandleWork(new Intent().putExtra(Config.KEY, Config.SEND_TOKEN));

        // The flag is set again only after the send succeeds, and the backend must then hold the
        // same token for this account.
        idleUntil(PushTest::sentTokenToServer);
        assertFalse(DeviceUtils.getRegistrationId().isEmpty());
        assertEquals(DeviceUtils.getRegistrationId(), backend.getFcmToken(email));
    }

    @Test
    public void dailyTokenCheckQueuesAChangedToken() throws Exception {
        // Scheduled as SetupActivity.onSyncSuccess does.
        WorkUtils.UpdateServerDailyWithFcmRegToken();
        // The daily check is unique work named update_fcm_reg_token, with exactly one item waiting
        // to run.
        List<WorkInfo> works = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("update_fcm_reg_token").get();
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());

        // A stale token marked as already sent, so the worker has to detect that the current token
        // differs.
        DeviceUtils.setRegistrationId("old-token");
        Settings.getInstance().setObjectPreference(Config.SENT_TOKEN_TO_SERVER, true);
        assertEquals(ListenableWorker.Result.success(), runWorker(works.get(0), UpdateServerWithRegTokenWorkManager.class));

        // The work has checked the token by the time it reports its result.
        assertNotEquals("old-token", DeviceUtils.getRegistrationId());
        assertNotEquals("", DeviceUtils.getRegistrationId());
        assertFalse(sentTokenToServer());
        // A changed token takes the same path as onNewToken: the flag is cleared and the
        // registration job is queued.
        assertTrue(isPendingJob(RegistrationIntentService.class));
    }

    @Test
    public void appUsageOfferFromPushIsCredited() {
        String email = signUp("usage@example.com");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.wordgarden";
        // Installing the package makes the push take the installed-app path instead of the warning
        // path.
        shadowOf(app().getPackageManager()).installPackage(installed);
        push(pushData("9", "com.example.wordgarden"));
        Intent tap = shadowOf(notifications().getNotification(9).contentIntent).getSavedIntent();
        // For a package-name link, the tap intent carries the package as app_id.
        assertEquals("com.example.wordgarden", tap.getStringExtra("app_id"));

        MainActivity activity;
        // The backend routes each request under its own lock: while this test holds it, the
        // App_Usage reply waits and the check is on screen.
        synchronized (backend) {
            activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
            CheckAppUsageDialogFragment checking = (CheckAppUsageDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(CheckAppUsageDialogFragment.TAG);
            assertEquals("Checking your use of Word Garden…",
                    ((TextView) checking.getDialog().findViewById(R.id.content_text)).getText().toString());
        }

        // The check dialog is removed once the App_Usage reply has been handled.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CheckAppUsageDialogFragment.TAG) == null);
        // The account is credited 0.75; the tolerance absorbs floating-point rounding.
        assertEquals(0.75, backend.getBalance(email), 1e-9);
        Dialog opened = ShadowDialog.getLatestDialog();
        // Success shows a dialog saying the app was opened, together with a reward snackbar on the
        // activity.
        assertEquals(activity.getString(R.string.opened_app_successfully_dialog_text),
                ((TextView) opened.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.got_a_reward_msg),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
