/*
 * Shows the login form, checks the e-mail and password on the device, then signs in through
 * User.signIn with this fragment as the listener. login() turns off the button, shows a progress
 * dialog and calls onChangeScreenOrientation(false) on the host. onResponse and onError undo those
 * steps. A successful sign-in then opens the referral screen or ends setup. The host must be a
 * SetupActivity, because every screen change casts getActivity() to it. Non-empty field text is
 * kept across recreation through the saved-state Bundle.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;

/**
 * Fragment which represents Login form
 */
public class LoginFragment extends Fragment implements IDataResponseEventListener, View.OnClickListener {

    private static final String TAG = "LoginActivity";
    public static final String KEY_EMAIL_TEXT = "emailText";
    public static final String KEY_PASSWORD_TEXT = "passwordText";

    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_password) EditText _passwordText;
    @BindView(R.id.btn_login)
    Button _loginButton;
    @BindView(R.id.forgotPass)
    TextView _forgotPasswordText;

    /**
     * Created again in each onCreateView call. login() shows it, and onLoginSuccess or
     * onLoginFailed dismisses it.
     */
    ProgressDialog progressDialog;

    private Unbinder unbinder;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_signin_layout, container, false);
        progressDialog = new ProgressDialog(getContext());
        // The views stay null until this bind runs, so the saved text can only be restored after
        // it.
        unbinder = ButterKnife.bind(this, v);
        // A key may be missing because onSaveInstanceState skips empty fields. A missing key
        // leaves that field as the layout set it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_EMAIL_TEXT)) {
                String email = savedInstanceState.getString(KEY_EMAIL_TEXT);
                _emailText.setText(email);
            }
            if (savedInstanceState.containsKey(KEY_PASSWORD_TEXT)) {
                String password = savedInstanceState.getString(KEY_PASSWORD_TEXT);
                _passwordText.setText(password);
            }

        }

        _loginButton.setOnClickListener(this);
        _forgotPasswordText.setOnClickListener(this);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The null checks are needed because unbind in onDestroyView sets these fields to null,
        // and state can still be saved after that.
        if (_emailText != null && !_emailText.getText().toString().isEmpty()) {
            outState.putString(KEY_EMAIL_TEXT, _emailText.getText().toString());
        }
        if (_passwordText != null && !_passwordText.getText().toString().isEmpty()) {
            outState.putString(KEY_PASSWORD_TEXT, _passwordText.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    public void login() {
        LogUtils.d("Login");

        // When validation fails, validate has already put the error text on the fields. Passing
        // null to onLoginFailed shows no toast and only resets the dialog and the button.
        if (!validate()) {
            onLoginFailed(null);
            return;
        }

        _loginButton.requestFocus();
        // The button stays off until onLoginSuccess or onLoginFailed turns it back on, so a second
        // tap cannot start a parallel sign-in.
        _loginButton.setEnabled(false);
        ((SetupActivity)getActivity()).hideKeyboard();

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.auth_message));
        progressDialog.show();

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        ((SetupActivity)getActivity()).onChangeScreenOrientation(false);
        // The result comes back asynchronously through onResponse or onError on this fragment.
        // Both of them call onChangeScreenOrientation(true), which pairs with the false call
        // above.
        User.getInstance().signIn(getContext(), email, password, this);

    }


    public void onLoginSuccess() {
        progressDialog.dismiss();
        _loginButton.setEnabled(true);
    }

    /**
     * A null msg skips the toast. The dialog is dismissed and the button re-enabled in both cases.
     */
    public void onLoginFailed(String msg) {
        if (msg != null)
            AppUtils.showToast(getContext(), msg, Toast.LENGTH_LONG);
        progressDialog.dismiss();
        _loginButton.setEnabled(true);
    }

    /**
     * Both fields are checked even when the first one fails, so both errors show at once. A valid
     * field has its old error cleared.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.invalid_email_message));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        // Accepts 4 to 10 characters. For example, "abc" (3) and an 11-character password fail,
        // while "abcd" (4) passes.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.invalid_password_message));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> responseList) {
        // Skips the callback when the fragment is detached or being removed, since the activity
        // casts and the UI calls below would fail.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            ((SetupActivity)getActivity()).onChangeScreenOrientation(true);
            onLoginSuccess();
            // A user who has not redeemed a referral code is sent to the referral screen.
            // Otherwise setup ends with LOGGED_IN_CODE_RESULT.
            if (!User.getInstance().isRefCodeRedeemed()) {
                ((SetupActivity)getActivity()).loadReferralScreen();
            } else {
                ((SetupActivity)getActivity()).onFinishSetupProcess(Constants.LOGGED_IN_CODE_RESULT);
            }
        }
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String message) {
        // A null message ignores the error completely, so the dialog and the disabled button stay
        // as they are.
        if (getActivity() != null && isAdded() && message != null) {
            ((SetupActivity)getActivity()).onChangeScreenOrientation(true);
            onLoginFailed(message);
            switch (requestId) {
                case PostSignIn:
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forgotPass:
                ((SetupActivity)getActivity()).loadForgotPasswordScreen();
                break;
        }
    }
}
