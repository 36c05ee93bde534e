/*
 * Drives SetupActivity under Robolectric through every setup path and checks both what the screens
 * show and what the test backend recorded. Each test builds its own activity: signUp fills the
 * Register tab and waits for the referral screen, while signIn fills the Sign in tab and leaves
 * the reply to the caller. createAccount and post call the backend over HTTP directly, so an
 * account can exist before the app ever sees it. fragment and shown find a fragment by class among
 * the activity's fragments, and resultCode reads the result_code extra of the result the activity
 * finishes with. After each flow the assertions read the User singleton's state.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.EnterRefCodeFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ForgotPasswordFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.LoginFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ResetPasswordFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The setup jobs as the user drives SetupActivity: sign up, sign in (form, Google, Facebook), forgot
 * and reset password, enter or skip a referral code.
 */
public class SetupJobsTest extends AppTestBase {

    /**
     * The account under test in every flow; a test that needs a second account uses a different
     * address.
     */
    private static final String EMAIL = "ann@example.com";

    @Test
    public void signUpCreatesAccountAndOpensReferralScreen() {
        signUp(EMAIL, PASSWORD);

        // A freshly created account starts with a zero balance on the backend.
        assertEquals(Double.valueOf(0.0), backend.getBalance(EMAIL));
        // isSynced together with the matching email shows that the app stored the signup reply in
        // User.
        assertTrue(User.getInstance().isSynced());
        assertEquals(EMAIL, User.getInstance().getUserEmail());
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        // The account is created over HTTP first, so the form only has to authenticate an existing
        // user.
        createAccount(EMAIL, PASSWORD);

        SetupActivity activity = signIn(EMAIL, PASSWORD);

        // The referral screen being added, resumed and given a view is what marks a completed
        // sign-in.
        idleUntil(() -> shown(activity, EnterRefCodeFragment.class));
        assertTrue(User.getInstance().isSynced());
        assertEquals(EMAIL, User.getInstance().getUserEmail());
    }

    @Test
    public void signInErrorsShowTheServersMessage() throws Exception {
        createAccount(EMAIL, PASSWORD);

        // A wrong password must produce a toast carrying the server's own message, not a string
        // from the app's resources.
        signIn(EMAIL, "wrong1");
        idleUntil(() -> "The password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));

        // An unknown email gets a different server message. Because the two texts differ, the
        // earlier toast cannot satisfy this wait.
        signIn("bob@example.com", PASSWORD);
        idleUntil(() -> "We can't find an account with that email address.".equals(ShadowToast.getTextOfLatestToast()));

        // Neither failed attempt may leave a session stored in User.
        assertFalse(User.getInstance().isSynced());
    }

    @Test
    public void signInWithGoogle() {
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked right away.
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.findViewById(R.id.google_sign_in_button).performClick();

        // The click must start the Google sign-in screen for a result. The test captures that
        // request instead of running it.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        // The activity is expected to use request code 8 for Google sign-in. receiveResult routes
        // the reply back through the captured intent.
        assertEquals(8, signIn.requestCode);
        // A successful reply with status 0 and a server auth code. From it the app completes
        // sign-in with the backend, as the synced User and the non-empty access token below show.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 0)
                .putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, "google-auth-code"));

        idleUntil(() -> shown(activity, EnterRefCodeFragment.class));
        assertTrue(User.getInstance().isSynced());
        assertFalse(User.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void cancelledGoogleSignInShowsGenericError() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.findViewById(R.id.google_sign_in_button).performClick();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result that carries no data intent at all.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        // Cancelling shows the generic error toast and leaves the Google button visible, so the
        // user can try again. No session is stored.
        assertEquals(activity.getString(R.string.something_happened_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_sign_in_button).getVisibility());
        assertFalse(User.getInstance().isSynced());
    }

    @Test
    public void signInWithFacebook() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.findViewById(R.id.facebook_sign_in_button).performClick();

        // What the Facebook login activity that the LoginButton opens hands back.
        shadowOf(activity).callOnActivityResult(64206, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-access-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "1001"));

        // A successful Facebook result ends on the referral screen with a stored access token,
        // just as Google sign-in does.
        idleUntil(() -> shown(activity, EnterRefCodeFragment.class));
        assertTrue(User.getInstance().isSynced());
        assertFalse(User.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void forgotPasswordSendsTheLinkAndResends() throws Exception {
        createAccount(EMAIL, PASSWORD);
        // The forgot-password screen is reached through the link on the Sign in tab.
        SetupActivity activity = openSignInTab();
        fragment(activity, LoginFragment.class).getView().findViewById(R.id.forgotPass).performClick();
        // Idling the main looper lets the fragment transaction to ForgotPasswordFragment commit
        // before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = fragment(activity, ForgotPasswordFragment.class).getView();
        ((EditText) screen.findViewById(R.id.input_email)).setText(EMAIL);
        screen.findViewById(R.id.btn_send_email).performClick();

        TextView sent = screen.findViewById(R.id.sent_text);
        // sent_text becomes visible only after the server accepts the request, and its text must
        // include the email.
        idleUntil(() -> sent.getVisibility() == View.VISIBLE);
        assertTrue(sent.getText().toString().contains(EMAIL));
        // The backend's outbox must hold exactly one mail, sent to this account, with a reset link
        // that carries the email and a token.
        assertEquals(1, backend.getOutbox().size());
        assertEquals(EMAIL, backend.getOutbox().get(0).to);
        assertTrue(backend.getOutbox().get(0).link.contains("/reset_password?email=" + EMAIL + "&token="));

        TextView button = screen.findViewById(R.id.btn_send_email);
        // After the first send, the same button is relabelled as the resend button.
        assertEquals(activity.getString(R.string.resend_email_btn_text), button.getText().toString());
        button.performClick();
        // The resend must add a second mail and re-enable the button once its reply has been
        // handled.
        idleUntil(() -> backend.getOutbox().size() == 2 && button.isEnabled());

        // A failure that comes without a message, before the reply, still lets the user send again.
        button.performClick();
        // The button stays disabled while a request is in flight. Calling onError directly with a
        // null message simulates a failure that arrives before the real reply.
        assertFalse(button.isEnabled());
        fragment(activity, ForgotPasswordFragment.class).onError(NetworkManager.RequestId.PostForgotPassword, null);
        assertTrue(button.isEnabled());
        // The error path must also take down the dialog shown during the request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetLinkSetsNewPassword() throws Exception {
        createAccount(EMAIL, PASSWORD);
        // Posting forgot_password directly makes the backend put a genuine reset link into its
        // outbox.
        post("forgot_password", "email=" + EMAIL);
        // The mailed link is opened as a VIEW intent, the way tapping it in a mail app would open
        // it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.getOutbox().get(0).link));

        // An activity started with the link must route straight to ResetPasswordFragment.
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, link).setup().get();
        idleUntil(() -> shown(activity, ResetPasswordFragment.class));
        View screen = fragment(activity, ResetPasswordFragment.class).getView();
        ((EditText) screen.findViewById(R.id.input_password)).setText("newpass1");
        screen.findViewById(R.id.btn_reset).performClick();
        // A failure that comes without a message, before the reply, still lets the user try again.
        assertFalse(screen.findViewById(R.id.btn_reset).isEnabled());
        fragment(activity, ResetPasswordFragment.class).onError(NetworkManager.RequestId.PostResetPassword, null);
        assertTrue(screen.findViewById(R.id.btn_reset).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The real reply still arrives after the simulated failure. On success the activity
        // finishes with the server's toast and result_code 25.
        idleUntil(activity::isFinishing);
        assertEquals("Your password has been reset!", ShadowToast.getTextOfLatestToast());
        assertEquals(25, resultCode(activity));

        // A fresh sign-in with the new password must succeed, which shows the backend stored it.
        SetupActivity next = signIn(EMAIL, "newpass1");
        idleUntil(() -> shown(next, EnterRefCodeFragment.class));
        assertTrue(User.getInstance().isSynced());
    }

    @Test
    public void wrongResetLinkShowsTheServersMessage() throws Exception {
        createAccount(EMAIL, PASSWORD);
        // Same link shape as a real one, but with a token the backend never issued.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:8383/reset_password?email=" + EMAIL + "&token=forged"));

        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, link).setup().get();

        // The server's rejection text is toasted, and the reset screen is never shown.
        idleUntil(() -> "This password reset token is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(activity, ResetPasswordFragment.class));
    }

    @Test
    public void referralCodeRewardsTheReferrer() throws Exception {
        // createAccount returns the referrer's ref_id, which then serves as the code the new user
        // types.
        String refCode = createAccount("referrer@example.com", PASSWORD);
        SetupActivity activity = signUp(EMAIL, PASSWORD);

        View screen = fragment(activity, EnterRefCodeFragment.class).getView();
        ((EditText) screen.findViewById(R.id.input_referral_code)).setText(refCode);
        screen.findViewById(R.id.btn_finish).performClick();

        idleUntil(activity::isFinishing);
        // Redeeming a valid code finishes setup with result_code 24 and credits the referrer 0.5
        // on the backend.
        assertEquals(24, resultCode(activity));
        assertEquals(Double.valueOf(0.5), backend.getBalance("referrer@example.com"));
        // User remembers the redemption locally as well.
        assertTrue(User.getInstance().isRefCodeRedeemed());
    }

    @Test
    public void invalidReferralCodeKeepsTheScreen() {
        SetupActivity activity = signUp(EMAIL, PASSWORD);

        View screen = fragment(activity, EnterRefCodeFragment.class).getView();
        ((EditText) screen.findViewById(R.id.input_referral_code)).setText("NOPE42");
        // An unknown code gets a reply that re-enables the button and shows the invalid-code
        // toast. The activity stays open and nothing is redeemed.
        screen.findViewById(R.id.btn_finish).performClick();

        idleUntil(() -> screen.findViewById(R.id.btn_finish).isEnabled());
        assertEquals(activity.getString(R.string.invalid_ref_code_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(User.getInstance().isRefCodeRedeemed());
    }

    @Test
    public void skippingReferralCodeFinishesSetup() {
        SetupActivity activity = signUp(EMAIL, PASSWORD);

        // Skip finishes the activity synchronously, with no idling needed: RESULT_OK plus
        // result_code 23.
        fragment(activity, EnterRefCodeFragment.class).getView().findViewById(R.id.skip).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(23, resultCode(activity));
    }

    /** Signs up through the Register tab and waits for the referral screen. */
    protected SetupActivity signUp(String email, String password) {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The Register tab's fragment is looked up by its tag label, while the Sign in form is
        // looked up by class.
        View form = activity.getSupportFragmentManager().findFragmentByTag(SetupActivity.REGISTER_TAB_LABEL).getView();
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
        form.findViewById(R.id.btn_signup).performClick();
        // Returns only once the referral screen is up, so callers can use EnterRefCodeFragment
        // right away.
        idleUntil(() -> shown(activity, EnterRefCodeFragment.class));
        return activity;
    }

    /** Fills the Sign in tab and presses the button; the reply is left to the caller. */
    protected SetupActivity signIn(String email, String password) {
        SetupActivity activity = openSignInTab();
        View form = fragment(activity, LoginFragment.class).getView();
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
        // No idling happens after the click. The caller waits for whichever outcome it expects,
        // either a screen or a toast.
        form.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    protected SetupActivity openSignInTab() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Selects every tab whose tag equals SIGNIN_TAB_LABEL. If none matches, nothing is
        // selected and the later LoginFragment lookup returns null.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (SetupActivity.SIGNIN_TAB_LABEL.equals(tabs.getTabAt(i).getTag()))
                tabs.getTabAt(i).select();
        }
        // Idling lets the fragment change caused by the tab switch commit before callers look for
        // LoginFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An account made elsewhere (another device): posts the signup form; returns its ref code. */
    protected String createAccount(String email, String password) throws Exception {
        // Only the email is URL-encoded; the password goes into the form as written.
        String reply = post("signup", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password);
        // The signup reply is JSON whose data object holds ref_id. A reply without it throws and
        // fails the test.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("ref_id").getAsString();
    }

    private String post(String endpoint, String form) throws Exception {
        // The backend is reached on loopback at its own port, under the /api/ path.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/api/" + endpoint).openConnection();
        // setDoOutput makes the connection send the form as a POST request body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Returns the whole reply body decoded as UTF-8 text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the first fragment of the given class among those the support fragment manager
     * currently holds, or null when none matches.
     */
    private static <T extends Fragment> T fragment(SetupActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        return null;
    }

    private static boolean shown(SetupActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = fragment(activity, type);
        // A fragment that has been added but is not yet resumed, or has no view yet, does not
        // count as shown.
        return fragment != null && fragment.isResumed() && fragment.getView() != null;
    }

    private static int resultCode(SetupActivity activity) {
        // Gives -1 when the result intent has no result_code extra.
        return shadowOf(activity).getResultIntent().getIntExtra("result_code", -1);
    }
}
