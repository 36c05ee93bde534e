/*
 * Runs the sign-in and registration screen. Two tabs swap login and signup fragments, and Google
 * or Facebook buttons obtain a token that the User singleton sends to the server. For Google,
 * onClick locks rotation, shows progress and launches the sign-in intent; onActivityResult then
 * takes the server auth code. For Facebook, the LoginButton's result passes through
 * mCallbackManager to onSuccess, which sends the access token. Server replies return to onResponse
 * or onError, which unlock rotation and clear progress. onResponse then finishes with a result or
 * opens the referral or reset-password screen. A reset-password link handled on launch or in
 * onNewIntent starts token verification through the same callbacks.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.exception.NotImplementedException;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.DialogUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;
import us.calmelor.makemoneyonline.earncash.view.fragment.EnterRefCodeFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ForgotPasswordFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.LoginFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ResetPasswordFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.SignupFragment;

public class SetupActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        FacebookCallback<LoginResult>, View.OnClickListener, TabLayout.OnTabSelectedListener, IDataResponseEventListener, IAnalyticsTracker {
    public final static String TAG = "SetupActivity";
    public static final String SELECTED_TAB_LABEL = "SELECTED_TAB";
    /**
     * True when the launching or latest intent was a reset-password link that started token
     * verification. processIntent sets it in both onCreate and onNewIntent.
     */
    public boolean isRunningByIntent = false;
    public static final String REGISTER_TAB_LABEL = "REGISTER";
    public static final String SIGNIN_TAB_LABEL = "SIGN IN";
    @BindView(R.id.google_sign_in_button)
    SignInButton googleSignInButton;

    @BindView(R.id.facebook_sign_in_button)
    LoginButton    FBsignInButton;
    ProgressDialog progressDialog;
    TabLayout.Tab selectedTab;

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    /**
     * Created in initializeFacebookSignIn, which onCreate runs before onStart adds the listener to
     * it.
     */
    private FirebaseAuth mAuth;
    /**
     * Only logs sign-in state changes. It is attached in onStart and removed in onStop, so it is
     * registered only while the activity is started.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * onActivityResult forwards Facebook results to this manager. The manager then calls
     * onSuccess, onCancel or onError on this activity.
     */
    private CallbackManager mCallbackManager;
    /**
     * Stays null when Play services are unavailable. revokeAccess checks availability before using
     * it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keeps the popup shown for sign-in errors so that onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);

        // Tabs are built here, before any restore step, so onRestoreInstanceState can look them up
        // by position.
        setupTabs(savedInstanceState);
        progressDialog = new ProgressDialog(this);

        initializeGoogleSignIn();
        // Must run before onStart, because it creates mAuth and mAuthListener.
        initializeFacebookSignIn();

        isRunningByIntent = processIntent(this.getIntent());
    }

    /**
     * Chooses which User sign-in call sendAuthCodeToServer makes. Form makes none there.
     */
    public enum AuthMethod {Form, Google, Facebook}

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(SELECTED_TAB_LABEL)) {
            // Uses the position written by onSaveInstanceState. It only records the tab, because
            // setupTabs already selected the saved tab in onCreate.
            selectedTab = tabLayout.getTabAt(savedInstanceState.getInt(SELECTED_TAB_LABEL));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_TAB_LABEL, tabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    private void initializeGoogleSignIn() {

        // Without Play services the Google button is hidden and no client is built.
        if (!DeviceUtils.isGooglePlayServicesAvailable()) {
            googleSignInButton.setVisibility(View.GONE);
            return;
        }

        // Customize sign-in button.
        googleSignInButton.setOnClickListener(this);
        setGooglePlusButtonText(getString(R.string.sign_in_google_text));

        // Configure sign-in to request a server auth code and the user's email address.

        String serverClientId = getString(R.string.server_client_id);

        // Asks Google for a server auth code tied to serverClientId, plus the email. The result
        // then carries a code that can be sent on to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Relabels the first TextView among the button's direct children and returns, so only one
     * label changes. If the button has no TextView child, nothing happens.
     */
    protected void setGooglePlusButtonText(String buttonText) {

        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < googleSignInButton.getChildCount(); i++) {
            View v = googleSignInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                // Clears the left padding. It keeps the top padding and takes the right and bottom
                // values from the compound paddings.
                tv.setPadding(0, tv.getPaddingTop(), tv.getCompoundPaddingRight(), tv.getCompoundPaddingBottom());
                return;
            }
        }
    }

    private void getGoogleAuthCode() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back to onActivityResult under RC_GET_GOOGLE_AUTH_CODE.
        startActivityForResult(signInIntent, Constants.RC_GET_GOOGLE_AUTH_CODE);
    }


    private void signOut() {
        // Acts only when the client is connected. Otherwise no callback runs and the UI is left
        // unchanged.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            LogUtils.d("signOut:onResult:" + status);
                            updateUI(false);
                        }
                    });
        }
    }

    /**
     * Runs after every sync outcome, so the next attempt starts with no cached Google or Facebook
     * sign-in. The Google callback refreshes the buttons again.
     */
    private void revokeAccess() {

        if (DeviceUtils.isGooglePlayServicesAvailable() && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            LogUtils.d("revokeAccess:onResult:" + status);
                            updateUI(false);
                        }
                    });
        }

        /*Disconnect for Facebook*/
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == Constants.RC_GET_GOOGLE_AUTH_CODE) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A cancelled or failed sign-in arrives here. It unlocks the rotation, resets the
            // buttons, dismisses progress and shows a generic error.
            if (result == null || !result.isSuccess()) {
                onChangeScreenOrientation(true);
                updateUI(false);
                onSyncFailed(getString(R.string.something_happened_error));
                return;
            }

            LogUtils.d("onActivityResult:GET_AUTH_CODE:success:" + result.getStatus().isSuccess());

            // This is the code requested by requestServerAuthCode. The progress started in onClick
            // stays up until the server reply reaches onResponse or onError.
            String authCode = result.getSignInAccount().getServerAuthCode();

            sendAuthCodeToServer(authCode, AuthMethod.Google);

        }else if (requestCode == Constants.RC_GET_FACEBOOK_AUTH_CODE) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Exception e = new Exception("onConnectionFailed(): " + connectionResult.getErrorMessage());

        // The failure is only reported and logged here; buttons and rotation are left as they are.
        Crashlytics.logException(e);

        LogUtils.e("onConnectionFailed:" + connectionResult);
    }

    private void updateUI(boolean signedIn) {
        // hide keeps the dialog so onSync can show it again.
        progressDialog.hide();

        // The Google button is toggled only when Play services exist, since it stays gone
        // otherwise.
        if (DeviceUtils.isGooglePlayServicesAvailable()) {
            googleSignInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        }

        FBsignInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }


    private void sendAuthCodeToServer(String authCode, AuthMethod authMethod) {
        // Both calls pass this activity as the listener, so the reply arrives at onResponse or
        // onError.
        switch (authMethod) {
            case Google:
                User.getInstance().signInWithGoogle(this, authCode, this);
                break;
            case Facebook:
                User.getInstance().signInWithFacebook(this, authCode, this);
                break;
            case Form:
            default:
        }
    }


    @Override
    public void onError(NetworkManager.RequestId requestId, String message) {

        // A reply that arrives after destruction is dropped, so no toast or popup targets a dead
        // window.
        if (SetupActivity.this.isDestroyed()) return;

        // Shows the message as a toast and resets the buttons. For sign-in requests a popup may
        // follow.
        onSyncFailed(message);

        switch (requestId) {
            case PostGoogleSignIn:
            case PostFacebookSignIn:{
                onChangeScreenOrientation(true);

                // Either of two message patterns leads to the same popup. Any other message gets
                // only the toast.
                if (StringUtils.contains(message, "couldn't complete")) {
                    alertDialog = DialogUtils.showNoEmulatorAllowedPopup(SetupActivity.this);
                }

                else if (StringUtils.startsWith(message, "Unauthorized device")) {
                    alertDialog = DialogUtils.showNoEmulatorAllowedPopup(SetupActivity.this);
                }
                }

                break;
            // A failed token verification gets only the toast from onSyncFailed. Rotation was
            // never locked for that flow.
            case PostVerifyToken:
                break;
        }

    }

    /**
     * Passing true lets the user rotate again; passing false locks the screen in its current
     * orientation.
     */
    public void onChangeScreenOrientation(boolean enabled) {

        // On API 26 both locking and unlocking are skipped, so rotation stays as it was.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Orientation requests are skipped on API 26
            return;
        }

        LogUtils.i(enabled? "ROTATION ENABLED": "ROTATION DISABLED");

        // SCREEN_ORIENTATION_LOCKED exists from API 18 (JELLY_BEAN_MR2), so on older versions the
        // request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            setRequestedOrientation(enabled? ActivityInfo.SCREEN_ORIENTATION_USER: ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Shared by the Google click, Facebook success and reset-link verification. The dialog is
     * indeterminate because the server reports no progress.
     */
    public void onSync() {
        LogUtils.d("sync");

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(this.getString(R.string.auth_message));
        progressDialog.show();
    }

    public void onSyncSuccess() {

        // Dismissing is skipped while the activity is going away; onDestroy dismisses the dialog
        // then.
        if (!isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
        }

        // Provider sign-in is cleared once the server has answered, so the next attempt starts
        // fresh.
        revokeAccess();
        updateUI(true);
        WorkUtils.UpdateServerDailyWithFcmRegToken();
    }

    public void onSyncFailed(String message) {

        if (!isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
        }

        revokeAccess();
        updateUI(false);

        // A null message shows nothing, but the buttons are still reset.
        if (message != null) {
            AppUtils.showToast(this, message, Toast.LENGTH_LONG);
        }
    }

    private void initializeFacebookSignIn() {

        FBsignInButton.setOnClickListener(this);

        mAuth = FirebaseAuth.getInstance();

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {

                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {

                    // User is signed in
                    LogUtils.d("onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    LogUtils.d("onAuthStateChanged:signed_out");
                }
            }
        };

        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();

        // Callback registration
        FBsignInButton.setPermissions(Arrays.asList("email", "public_profile"));
        FBsignInButton.registerCallback(mCallbackManager, this);

        //start from right state
        LoginManager.getInstance().logOut();

    }


    @Override
    public void onSuccess(LoginResult loginResult) {

        LogUtils.d("facebook:onSuccess");

        //so - launch sync animation
        onSync();

        //then - send auth_code to server
        sendAuthCodeToServer(loginResult.getAccessToken().getToken(), AuthMethod.Facebook);
    }

    @Override
    public void onCancel() {
        LogUtils.d("facebook:onCancel");
        onChangeScreenOrientation(true);
        // Cancel and error both unlock rotation and sign out of Firebase. No progress was shown
        // yet, because onSync runs only in onSuccess.
        mAuth.signOut();
    }

    @Override
    public void onError(FacebookException exception) {
        LogUtils.d("facebook:onError " + exception.toString());
        onChangeScreenOrientation(true);
        mAuth.signOut();
    }


    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> objects) {

        // Unlike onError, this also ignores replies that arrive while the activity is finishing.
        if (SetupActivity.this.isFinishing() || SetupActivity.this.isDestroyed()) return;

        switch (requestId) {

            case PostFacebookSignIn:
            case PostGoogleSignIn: {
                onChangeScreenOrientation(true);
                onSyncSuccess();


                // A user who has not redeemed a referral code sees the referral screen first.
                // Everyone else finishes at once with LOGGED_IN_CODE_RESULT.
                if (!User.getInstance().isRefCodeRedeemed()){
                    loadReferralScreen();
                }else{
                    onFinishSetupProcess(Constants.LOGGED_IN_CODE_RESULT);
                }

                this.sendEvent(null, requestId == NetworkManager.RequestId.PostFacebookSignIn ? "Facebook" : "Google sign in succeed", null);
            }
            break;

            case PostVerifyToken: {

                onSyncSuccess();

                // Expects two reply objects whose text carries "email:" and "token:" markers.
                // substringAfter keeps what follows the first marker, so "email:abc" gives "abc".
                // A missing marker yields an empty string.
                String email = StringUtils.substringAfter(objects.get(0).toString(), "email:");
                String token = StringUtils.substringAfter(objects.get(1).toString(), "token:");
                loadResetPasswordScreen(email, token);
            }
            break;

            default:
                // Any request id not handled above throws.
                throw new NotImplementedException();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i("SetupActivity - onNewIntent()");
        // A new intent delivered to this existing instance is handled the same way as the launch
        // intent in onCreate.
        this.isRunningByIntent = processIntent(intent);
        super.onNewIntent(intent);
    }

    private boolean processIntent(Intent intent){

        // Only intents carrying a URI scheme are examined; all others return false.
        if (intent.getScheme()!=null)
        {
            String url = intent.getData().toString();
            LogUtils.d(url);
            if (url.contains("/reset_password?email="))
            {
                // For a URL ending "/reset_password?email=abc&token=xyz", email is the text
                // between "email=" and "&token", which is "abc". token is everything after
                // "token=", which is "xyz".
                String email = StringUtils.substringBefore(StringUtils.substringAfter(url, "email="), "&token");
                String token = StringUtils.substringAfter(url, "token=");

                // The verification reply arrives at onResponse as PostVerifyToken or at onError,
                // and the progress started next is cleared there.
                User.getInstance().verifyResetToken(this, email, token, this);
                this.onSync();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Rotation is locked before the flow starts and unlocked in onResponse or onError, or
            // when the sign-in is cancelled or fails. The Facebook LoginButton runs its own flow,
            // so progress for it starts in onSuccess.
            case R.id.google_sign_in_button:
                onChangeScreenOrientation(false);
                this.sendEvent(null, "Google sign is pressed", null);
                getGoogleAuthCode();
                onSync();
                break;
            case R.id.facebook_sign_in_button:
                onChangeScreenOrientation(false);
                this.sendEvent(null, "Facebook sign is pressed", null);
                break;
        }
    }

    private void setupTabs(Bundle savedInstanceState) {

        // The tags name the tabs in onTabSelected and also serve as the fragment tags.
        TabLayout.Tab signInTab = tabLayout.newTab();
        signInTab.setText(getString(R.string.signin));
        signInTab.setTag(SIGNIN_TAB_LABEL);

        TabLayout.Tab registerTab = tabLayout.newTab();
        registerTab.setText(getString(R.string.signup));
        registerTab.setTag(REGISTER_TAB_LABEL);

        // Logged-out users get sign-in at position 0 and register second. Everyone else gets
        // register first. Position 0 is the default tab.
        tabLayout.addTab(User.getInstance().isLoggedOut() ? signInTab : registerTab);
        tabLayout.addTab(User.getInstance().isLoggedOut() ? registerTab : signInTab);

        tabLayout.addOnTabSelectedListener(this);

        // After recreation the saved tab is selected. On a fresh start onTabSelected is called
        // directly to load the fragment for position 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_TAB_LABEL)) {
            selectedTab = tabLayout.getTabAt(savedInstanceState.getInt(SELECTED_TAB_LABEL));
            selectedTab.select();
        } else {
            onTabSelected(tabLayout.getTabAt(0));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * replace without the back stack means Back does not return to the sign-in tabs from here.
     */
    public void loadReferralScreen(){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, EnterRefCodeFragment.newInstance())
                .commitAllowingStateLoss();
    }

    /**
     * add with addToBackStack lets onBackPressed pop this screen and reveal the content beneath.
     */
    public void loadForgotPasswordScreen(){
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_content, ForgotPasswordFragment.newInstance())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void loadResetPasswordScreen(String email, String token){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, ResetPasswordFragment.newInstance(email, token))
                .commitAllowingStateLoss();
    }

    /**
     * The caller receives RESULT_OK with a "result_code" extra that carries resultCode.
     */
    public void onFinishSetupProcess(int resultCode){

        Bundle conData = new Bundle();
        conData.putInt("result_code", resultCode);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);

        this.finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = null;

        // The tag was set in setupTabs. An unknown tag leaves fragment null, and nothing is
        // replaced.
        switch (tab.getTag().toString()){

            case SIGNIN_TAB_LABEL:
                fragment = LoginFragment.newInstance();
                break;
            case REGISTER_TAB_LABEL:
                fragment = SignupFragment.newInstance();
                break;
        }

        if (fragment != null) {

            // Skips the swap when a fragment with this tag already exists, such as one restored
            // after recreation. The new instance created above is then discarded.
            if (fm.findFragmentByTag(tab.getTag().toString()) == null){
                ft.replace(R.id.fragment_content, fragment, tab.getTag().toString()).commit();
            }
        }

        this.sendEvent(null, tab.getText().toString() + " tab is pressed", null);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        // Back pops screens added with addToBackStack, such as forgot-password, before it leaves
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount()> 0){
            getSupportFragmentManager().popBackStack();
        }else {
            super.onBackPressed();
        }
    }

    public void hideKeyboard(){
        // Falls back to the root view when nothing has focus, so a window token is still available
        // for hiding the keyboard.
        View view = this.getCurrentFocus()!= null? this.getCurrentFocus() : this.getWindow().getDecorView().getRootView();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void sendEvent(String category, String action, String label) {
    }

    @Override
    protected void onDestroy() {

        // The error popup is dismissed only when it exists and is showing, so the activity does
        // not leave it attached to its window.
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        // So does the progress of a request still running: its late reply is dropped.
        progressDialog.dismiss();

        super.onDestroy();
    }
}
