/*
 * Runs the sign-up form. A click on the sign-up button calls signup, which checks the fields with
 * validate. It then disables the button, shows a progress dialog, locks orientation through
 * SetupActivity and calls User.signUp with this fragment as listener. The answer reaches
 * onResponse or onError, which unlock orientation and restore the button. Then SetupActivity
 * either moves on to the referral screen, finishes setup, or shows the error as a toast. The
 * fragment must sit in a SetupActivity, since every callback casts its activity to that type.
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
 * Fragment which represents the Register form, the twin of LoginFragment.
 */
public class SignupFragment extends Fragment implements IDataResponseEventListener, View.OnClickListener {

    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.btn_signup)
    Button _signupButton;

    /**
     * Created once per view in onCreateView and reused by every attempt; signup shows it and
     * onSignupSuccess or onSignupFailed dismisses it.
     */
    ProgressDialog progressDialog;

    private Unbinder unbinder;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SignupFragment.
     */
    public static SignupFragment newInstance() {
        return new SignupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_layout, container, false);
        progressDialog = new ProgressDialog(getContext());
        // Binding must come before setOnClickListener, which reads the bound _signupButton.
        unbinder = ButterKnife.bind(this, v);

        _signupButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The button stays disabled and the screen orientation stays locked until onResponse or
     * onError runs. A validation failure passes a null message, so no toast appears.
     */
    public void signup() {
        LogUtils.d("Signup");

        if (!validate()) {
            onSignupFailed(null);
            return;
        }

        _signupButton.requestFocus();
        _signupButton.setEnabled(false);
        ((SetupActivity) getActivity()).hideKeyboard();

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.auth_message));
        progressDialog.show();

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        ((SetupActivity) getActivity()).onChangeScreenOrientation(false);
        // The result arrives later through onResponse or onError on this fragment; nothing after
        // this call waits for it.
        User.getInstance().signUp(getContext(), email, password, this);
    }

    public void onSignupSuccess() {
        progressDialog.dismiss();
        _signupButton.setEnabled(true);
    }

    /**
     * A null msg skips the toast. Field errors from validate() are already shown in that case.
     */
    public void onSignupFailed(String msg) {
        if (msg != null)
            AppUtils.showToast(getContext(), msg, Toast.LENGTH_LONG);
        progressDialog.dismiss();
        _signupButton.setEnabled(true);
    }

    /**
     * The same rules as LoginFragment: a valid email, and a password of 4 to 10 characters.
     */
    public boolean validate() {
        // Both fields are always checked, even after the first fails, so each shows its own error
        // at once.
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.invalid_email_message));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        // Length counts chars: "abcd" (4) and "abcdefghij" (10) pass, while "abc" (3) and an
        // 11-char password fail; the isEmpty test is already covered by the length check below 4.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.invalid_password_message));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    /**
     * PostSignUp answers with a null list; the new user is read from the User singleton.
     */
    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> responseList) {
        // The reply can land after the fragment has left its activity; without this guard the
        // casts to SetupActivity below would fail.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            ((SetupActivity) getActivity()).onChangeScreenOrientation(true);
            // Orientation is unlocked and the dialog and button are restored before SetupActivity
            // moves to the next step.
            onSignupSuccess();
            // A new account has no referral code redeemed yet, so it normally goes to the referral
            // screen first.
            if (!User.getInstance().isRefCodeRedeemed()) {
                ((SetupActivity) getActivity()).loadReferralScreen();
            } else {
                ((SetupActivity) getActivity()).onFinishSetupProcess(Constants.LOGGED_IN_CODE_RESULT);
            }
        }
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String message) {
        // Acts only on a non-null message; orientation is then unlocked and onSignupFailed shows
        // the message as a toast.
        if (getActivity() != null && isAdded() && message != null) {
            ((SetupActivity) getActivity()).onChangeScreenOrientation(true);
            onSignupFailed(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up button is routed; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_signup:
                signup();
                break;
        }
    }
}
