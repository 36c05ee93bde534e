/*
 * Checks the actions tab end to end. It signs up, records a started offer and a rewarded share
 * action through User.performAction, then launches MainActivity and opens page 2. It checks each
 * row's status, price and date or counter views. It then moves the main looper's clock forward,
 * first to watch the pending row's countdown tick and then to show that a holder rebound to a paid
 * action stops counting.
 */
package us.calmelor.makemoneyonline.earncash.tabs;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.ActionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions tab (ViewPager page 2 of MainActivity): the user's earning history, where a pending
 * offer counts down the time left to complete it.
 */
public class ActionsTabTest extends TabTestBase {

    /**
     * The cid and tid here match the campaign and target ids passed to perform below.
     */
    private static final String OFFER_LINK =
            "https://offers.example.com/click?cid=101&tid=1&sub=MD5_TOKEN&device=ANDROID_DEVICE_ID&ts=TIME_STAMP";

    @Test
    public void historyListsActionsAndPendingOfferCountsDown() {
        signUp("history@example.com");
        // A started offer (pending until the offer network reports it) and a rated app (paid).
        perform("Campaign", "101", "1", OFFER_LINK);
        // A share action carries no campaign, target or link, so all three are null.
        perform("Store_Rate_Us", null, null, null);

        MainActivity activity = launchMain();
        ActionsFragment actions = openTab(activity, 2, ActionsFragment.class);
        // The list fills after the history request returns, so the rows are awaited before they
        // are read.
        awaitRows(actions, 2);
        // The rated app was performed second and is expected first: the history is shown newest
        // first.
        assertEquals(Arrays.asList("Store Rate Us", "Word Garden"), rowNames(actions));

        View paid = row(actions, 0);
        assertEquals("Completed", text(paid, R.id.status));
        assertEquals("0.25", text(paid, R.id.price));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.counter).getVisibility());

        // The pending offer shows the time left of its 10 hours instead of a date, and it ticks.
        View pending = row(actions, 1);
        assertEquals("Pending", text(pending, R.id.status));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.counter).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.date).getVisibility());
        long left = secondsLeft(pending);
        // Ten hours is 36000 s. The window 35940 < left <= 36000 leaves up to a minute between the
        // action being recorded and this read.
        assertTrue("time left " + left, left > 10 * 3600 - 60 && left <= 10 * 3600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        long later = secondsLeft(pending);
        // After 61 s of looper time the counter should read left - 61, give or take 1 s for where
        // the tick falls (for example 35990 to 35929).
        assertTrue("ticked from " + left + " to " + later, Math.abs(left - 61 - later) <= 1);

        // The list reuses the pending card's holder for the paid action, while the pending one is
        // scrolled away (the list lays out no more): the countdown stops.
        RecyclerView.ViewHolder holder = actions.getRecyclerView().findViewHolderForAdapterPosition(1);
        // Without this, a layout pass could rebind position 1 on its own and hide whether the old
        // countdown still writes into the holder.
        actions.getRecyclerView().suppressLayout(true);
        actions.getRecyclerAdapter().bindViewHolder(holder, 0);
        // Ten hours is long enough for a countdown still attached to this holder to run out and
        // rewrite it. The asserts below show that the holder keeps the paid action's views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(10));
        assertEquals("Completed", text(holder.itemView, R.id.status));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.counter).getVisibility());
    }

    /**
     * Blocks until the backend answers and fails the test if the reply carries an error, so later
     * steps can rely on the action existing.
     */
    private static void perform(String type, String campaignId, String targetId, String link) {
        Reply reply = new Reply();
        User.getInstance().performAction(app(), reply, type, campaignId, targetId, link, null);
        reply.await();
        assertEquals(null, reply.error());
    }

    /** The counter's six digits, HH MM SS, as seconds. */
    private static long secondsLeft(View row) {
        // The two digits are joined as text before parsing, so "0" and "9" give 9. For example, 09
        // 59 38 gives 9*3600 + 59*60 + 38 = 35978 s.
        long hours = Long.parseLong(text(row, R.id.hours_dig1) + text(row, R.id.hours_dig2));
        long minutes = Long.parseLong(text(row, R.id.minutes_dig1) + text(row, R.id.minutes_dig2));
        long seconds = Long.parseLong(text(row, R.id.seconds_dig1) + text(row, R.id.seconds_dig2));
        return hours * 3600 + minutes * 60 + seconds;
    }
}
