/*
 * Checks the share tab for a guest and for signed-in users. It covers the profile header and
 * copying the referral code, and sharing through any app or WhatsApp behind the storage
 * permission. It also covers the three one-time rewarded actions (rate, +1, like), whose balance
 * is polled on the backend, and the Firebase and Facebook invites. Results that other apps would
 * return are fed in through ShadowActivity.receiveResult or the dialog's own onActivityResult. The
 * private helpers find rows by their name text and pop started intents in order.
 */
package us.calmelor.makemoneyonline.earncash.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.LikeUsDialogFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.PlusOneDialogFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ShareFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share tab (ViewPager page 1 of MainActivity): the profile header, sharing the referral code,
 * the one-time share rewards and the invites.
 */
public class ShareTabTest extends TabTestBase {

    /**
     * The only permission that the share requests are expected to ask for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void guestSeesShareMethodsAndIsSentToSignUp() {
        MainActivity activity = launchMain();
        ShareFragment share = openTab(activity, 1, ShareFragment.class);
        View header = share.getView().findViewById(R.id.shareHeader);

        assertEquals("Guest", text(header, R.id.userName));
        // A guest has no referral code or invite count, so both show a dash. Note the trailing
        // space after the code.
        assertEquals("Your referral code: - ", text(header, R.id.refId));
        assertEquals("Friends invited: -", text(header, R.id.sharesNumber));
        // A guest gets the backend's share methods file as it is.
        awaitRows(share, 7);

        // The header copies the code for a signed-in user, but a guest is sent to sign up instead.
        header.performClick();
        assertStartedSetup(activity);
        clickRow(share, "Rate us on Google Play");
        assertStartedSetup(activity);
        // A long press is the card's own, not a tap.
        assertTrue(rowNamed(share, "Rate us on Google Play").performLongClick());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void headerShowsProfileAndCopiesReferralCode() {
        signUp("header@example.com");
        String refId = User.getInstance().getRefID();
        // The code is expected as 8 uppercase hex characters, which is what the backend's
        // randomHex(4) upper-cased yields.
        assertTrue(refId, refId.matches("[0-9A-F]{8}"));
        MainActivity activity = launchMain();
        ShareFragment share = openTab(activity, 1, ShareFragment.class);
        View header = share.getView().findViewById(R.id.shareHeader);

        assertEquals("header@example.com", text(header, R.id.userName));
        assertEquals("Your referral code: " + refId + " ", text(header, R.id.refId));
        // A signed-in user sees a count followed by a period, unlike the guest's bare dash.
        assertEquals("Friends invited: 0.", text(header, R.id.sharesNumber));

        header.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(refId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Your referral code was copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesReferralWithAnyAppOrWhatsAppOnceStorageIsAllowed() {
        // WhatsApp must be known to the package manager before the tab loads.
        installPackage("com.whatsapp");
        signUp("sharer@example.com");
        String refId = User.getInstance().getRefID();
        MainActivity activity = launchMain();
        ShareFragment share = openTab(activity, 1, ShareFragment.class);
        awaitRows(share, 7);
        ShadowActivity shadow = shadowOf(activity);

        // Any app: the storage permission is asked for under 5; a refusal explains why it is needed.
        clickRow(share, "Share with friends");
        assertPermissionRequested(activity, 5);
        // The result is delivered to the activity, not the fragment, with the same request code
        // that was asked for.
        activity.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A refusal may start nothing at all, so a null intent is mapped to a null action before
        // comparing.
        Intent last = shadow.getNextStartedActivity();
        assertNotEquals(Intent.ACTION_CHOOSER, last == null ? null : last.getAction());

        clickRow(share, "Share with friends");
        assertPermissionRequested(activity, 5);
        activity.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent send = awaitChooser(shadow);
        // No package means the system chooser offers every app that takes the send.
        assertNull(send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + app().getPackageName()));
        // The shared text carries both the store link of this app's own package and the user's
        // referral code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(refId));

        // WhatsApp: the same, under 51, to WhatsApp only.
        clickRow(share, "Invite via WhatsApp");
        assertPermissionRequested(activity, 51);
        activity.onRequestPermissionsResult(51, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        send = awaitChooser(shadow);
        // The WhatsApp path pins the send intent to that package.
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(refId));
    }

    @Test
    public void rateUsPlusOneAndLikeAreRewardedOnce() {
        String email = "rewards@example.com";
        signUp(email);
        MainActivity activity = launchMain();
        ShareFragment share = openTab(activity, 1, ShareFragment.class);
        awaitRows(share, 6);
        ShadowActivity shadow = shadowOf(activity);

        // Rate us: the store page opens and the action is rewarded (0.25). A second tap while its
        // row is being removed does nothing more.
        View rateUs = rowNamed(share, "Rate us on Google Play");
        rateUs.performClick();
        // The second tap lands before the first one's work has run. Only one store intent may
        // follow, which the next two asserts check.
        rateUs.performClick();
        // Runs the posted work of both taps before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadow.getNextStartedActivity();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        // Rate us pays 0.25, and the fresh account starts from zero.
        awaitBalance(email, 0.25);

        // +1: the dialog's button starts the +1 page under 9; its OK result is rewarded (0.10).
        clickRow(share, "+1 us on Google");
        Dialog plusOne = shownDialog(activity, PlusOneDialogFragment.class);
        plusOne.findViewById(R.id.plus_one_button).performClick();
        // The dialog's button starts the +1 page for a result. Its data must be the app's store
        // page.
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(), page.intent.getDataString());
        // The OK result goes back through the activity, which hands it on to reward the action.
        shadow.receiveResult(page.intent, Activity.RESULT_OK, new Intent());
        // 0.25 from rating plus 0.10 from +1 gives 0.35.
        awaitBalance(email, 0.35);
        // The dialog closes on its own some time after the reward. 1300 ms of looper time is
        // enough for that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(plusOne.isShowing());

        // Like: the like result that Facebook hands the dialog (64209) is rewarded (0.10).
        clickRow(share, "Like us on Facebook");
        shownDialog(activity, LikeUsDialogFragment.class);
        Bundle result = new Bundle();
        result.putBoolean("object_is_liked", true);
        result.putString("social_sentence", "You like PayQuick.");
        // The test calls the dialog's onActivityResult itself, with the request code and result
        // arguments that the Facebook SDK would deliver. The toast then shows the social_sentence
        // from those arguments.
        likeDialog(activity).onActivityResult(64209, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", result));
        assertEquals("You like PayQuick.", ShadowToast.getTextOfLatestToast());
        // 0.35 plus the 0.10 for the like gives 0.45.
        awaitBalance(email, 0.45);

        // The rewarded methods are gone from the list the backend sends back. The fragment reloads
        // while the last action may still be on its way, so the user pulls to refresh.
        share.onRefresh();
        // Six rows minus the three rewarded ones leaves three.
        awaitRows(share, 3);
        assertEquals(Arrays.asList("Share with friends", "Invite friends", "Invite Facebook friends"), rowNames(share));
    }

    @Test
    public void invitesFriendsByFirebaseAndFacebook() {
        signUp("inviter@example.com");
        String refId = User.getInstance().getRefID();
        MainActivity activity = launchMain();
        ShareFragment share = openTab(activity, 1, ShareFragment.class);
        awaitRows(share, 6);
        ShadowActivity shadow = shadowOf(activity);

        // Firebase: the invitation carries a deep link with the referral code, under request 3.
        clickRow(share, "Invite friends");
        ShadowActivity.IntentForResult firebase = shadow.getNextStartedActivityForResult();
        // Request code 3 is the one this test expects for the Firebase invite.
        assertEquals(3, firebase.requestCode);
        // The deep link points at the backend's address, with the referral code as the
        // app_invite_ref_code query parameter.
        assertEquals(Uri.parse("http://127.0.0.1:8383/invite?app_invite_ref_code=" + refId),
                firebase.intent.getParcelableExtra("deep_link"));
        // The test only requires that an OK result is taken without error before the Facebook
        // invite.
        shadow.receiveResult(firebase.intent, Activity.RESULT_OK, new Intent());

        // Facebook: the invite carries the referral code; its OK result (64213) thanks the user.
        clickRow(share, "Invite Facebook friends");
        ShadowActivity.IntentForResult facebook = shadow.getNextStartedActivityForResult();
        // The Facebook invite passes the referral code as promotion_code.
        assertEquals(refId, facebook.intent.getStringExtra("promotion_code"));
        shadow.receiveResult(facebook.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Thanks for inviting your friends!", ShadowToast.getTextOfLatestToast());
        // An OK invite result thanks the user but must not close MainActivity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Idles after the click so the click's posted work, such as permission requests and dialogs,
     * has run before the caller checks it.
     */
    private static void clickRow(ShareFragment share, String name) {
        rowNamed(share, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays out each row in turn and compares its name text. The AssertionError lists the names
     * actually shown, so a missing row is easy to read.
     */
    private static View rowNamed(ShareFragment share, String name) {
        for (int i = 0; i < share.getRecyclerAdapter().getItemCount(); i++) {
            View row = row(share, i);
            if (name.equals(text(row, R.id.name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames(share));
    }

    /**
     * Pops the next started-for-result intent, so each call consumes one start. The caller must
     * check in the order the starts happened.
     */
    private static void assertStartedSetup(MainActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }

    private static void assertPermissionRequested(MainActivity activity, int requestCode) {
        // Only the latest request is checked. It must ask for exactly the storage permission, not
        // several.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
    }

    /**
     * The share chooser opens once the share image has loaded or failed (the permission request
     * started before it is passed over); returns the shared Intent.
     */
    private static Intent awaitChooser(ShadowActivity shadow) {
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity pops each start. Any starts that are not the chooser, such as
        // earlier ones, are consumed and skipped until the chooser appears.
        idleUntil(() -> (chooser[0] = shadow.getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * The backend holds the balance. The toolbar is not checked: ShareFragment asks for the balance
     * while the action is still on its way, and either reply may land last.
     */
    private void awaitBalance(String email, double balance) {
        // Compares within 0.001 because the balance is a double. For example, 0.25 + 0.10 may not
        // equal 0.35 exactly.
        idleUntil(() -> Math.abs(backend.getBalance(email) - balance) < 0.001);
    }

    private static Dialog shownDialog(MainActivity activity, Class<? extends DialogFragment> type) {
        // Returns the first fragment of the type, and its dialog must already be showing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                assertTrue(dialog.isShowing());
                return dialog;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Returns the fragment itself, not its dialog, because the test calls the fragment's
     * onActivityResult.
     */
    private static LikeUsDialogFragment likeDialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LikeUsDialogFragment) {
                return (LikeUsDialogFragment) fragment;
            }
        }
        throw new AssertionError("LikeUsDialogFragment not shown");
    }

    /**
     * Registers a minimal package with only its name set, so a lookup of com.whatsapp finds it.
     */
    private static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
