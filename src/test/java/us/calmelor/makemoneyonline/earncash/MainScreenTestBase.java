/*
 * Shared helpers for tests that need a paid user and a running MainActivity. Offers are started
 * through User and completed on the backend, balances are pulled back into the app, and screens
 * are inspected by walking the views that are shown. Each User call is paired with a Reply that is
 * awaited, so every helper returns only after the app has handled the backend's answer.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import us.calmelor.makemoneyonline.earncash.domain.Offer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.junit.Assert.assertTrue;

/**
 * What the payout and main-screen tests share: a signed-up user paid through the app's own User
 * calls, MainActivity launched as the platform does, and lookups of what the screen shows.
 */
public abstract class MainScreenTestBase extends AppTestBase {

    /**
     * Starts the offer as OffersFragment does (a Campaign action, whose reply puts the action
     * token into the offer link), then has the offer network's postback complete it.
     */
    protected void completeOffer(int campaignId, int targetId) {
        Reply reply = new Reply();
        User.getInstance().performAction(app(), reply, "Campaign", String.valueOf(campaignId),
                String.valueOf(targetId), "https://offers.example.com/click?sub=MD5_TOKEN", null);
        reply.await();
        // The reply's Offer link carries the action token after "sub=". A link ending "?sub=ab12"
        // gives "ab12", which completeCampaign must accept as if the offer network had posted it
        // back.
        String link = ((Offer) reply.data.get(0).get(0)).getLink();
        assertTrue(backend.completeCampaign(link.substring(link.indexOf("sub=") + 4)));
    }

    /** PostBalance: the app's stored balance and offer count follow the backend's. */
    protected void refreshBalance() {
        Reply reply = new Reply();
        User.getInstance().getBalance(app(), reply);
        reply.await();
    }

    protected static ActivityController<MainActivity> launchMain(Intent intent) {
        // setup runs the activity from create to resume, so its launch logic has already run when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
    }

    protected static Intent mainIntent() {
        return new Intent(app(), MainActivity.class);
    }

    /** Measures and lays out the window as a 480x2000 screen, so lists have their rows. */
    protected static void layOut(Activity activity) {
        // Exact measure specs force the window to 480 by 2000 pixels whatever its layout params
        // ask for.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** Whether a shown TextView under view has exactly this text. */
    protected static boolean shows(View view, String text) {
        // A hidden view, and so its whole subtree, counts as not showing; text in a collapsed card
        // is not matched.
        if (!view.isShown()) {
            return false;
        }
        // Matches the whole text only: "0.75" does not match "Balance: 0.75".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children; the first match ends the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean screenShows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The dialog on top, if it is showing and shows this message. */
    protected static Dialog dialogShowing(String message) {
        // Only the most recent dialog is checked, so an older one still open behind it is never
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // android.R.id.message is the view AlertDialog shows its message in. A dialog without that
        // view gives null.
        TextView view = dialog.findViewById(android.R.id.message);
        return view != null && message.equals(view.getText().toString()) ? dialog : null;
    }
}
