/*
 * Collects a new password for an account named by an email and a token, checks its length, and
 * sends it through User's resetPassword with this fragment as the reply listener. A tap on the
 * reset button validates the input, disables the button and shows a progress dialog. onResponse or
 * onError then dismiss the dialog and re-enable the button. On success the fragment shows the
 * reply, starts the host activity's intent again and reports the reset result code to
 * SetupActivity. Views are bound in onCreateView and unbound in onDestroyView, so the view fields
 * are null outside that span.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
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

public class ResetPasswordFragment extends Fragment implements IDataResponseEventListener, View.OnClickListener {
    private static final String TAG = "ResetPasswordFragment";

    /**
     * newInstance and onCreateView must use the same keys, or the email and token read back as
     * null.
     */
    private static String EXTRA_EMAIL = "email";
    private static String EXTRA_TOKEN = "token";

    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.cancel)
    TextView _cancel;
    @BindView(R.id.btn_reset)
    Button _resetBtn;

    ProgressDialog progressDialog;
    private String mEmail;
    private String mToken;

    private Unbinder unbinder;

    /**
     * Email and token go into the arguments Bundle rather than fields, so they are still there
     * when the system recreates the fragment.
     */
    public static ResetPasswordFragment newInstance(String email, String token) {

        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        args.putString(EXTRA_TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        progressDialog = new ProgressDialog(getContext());
        // Binding must come before the listeners are set, because _resetBtn and _cancel stay null
        // until ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);
        _resetBtn.setOnClickListener(this);
        _cancel.setOnClickListener(this);
        // getArguments is null unless the fragment was built with newInstance or given arguments
        // some other way, so this line would throw.
        mEmail = getArguments().getString(EXTRA_EMAIL);
        mToken = getArguments().getString(EXTRA_TOKEN);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes later is dropped, so the dialog of a running request goes now.
        progressDialog.dismiss();
        unbinder.unbind();
    }

    public void resetPassword() {
        LogUtils.d("ResetPassword");

        if (!validate()) {
            // Passing null shows no toast, so the field's error text set by validate is the only
            // feedback.
            onResetPasswordFailed(null);
            return;
        }

        // The disabled button keeps a second tap from sending a duplicate request while one is
        // pending; both reply paths enable it again.
        _resetBtn.requestFocus();
        _resetBtn.setEnabled(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        String password = _passwordText.getText().toString();
        User.getInstance().resetPassword(getContext(), mEmail, mToken, password, this);
    }


    public void onResetPasswordSuccess() {
        progressDialog.dismiss();
        _resetBtn.setEnabled(true);
    }

    public void onResetPasswordFailed(String message) {
        if (message != null) {
            AppUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
        }
        progressDialog.dismiss();
        _resetBtn.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String password = _passwordText.getText().toString();

        // Only the length is checked. For example "abc" (3) fails, "abcd" (4) and a 10-character
        // string pass, and 11 characters fail.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    @Override
    public void onResponse(NetworkManager.RequestId id, List<?> response) {
        // A reply can arrive after the fragment has left its activity; in that case no view or
        // dialog is touched.
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached())
            return;
        // The first element of the reply must be a String, or the cast throws.
        AppUtils.showToast(getContext(), (String) response.get(0), Toast.LENGTH_LONG);
        onResetPasswordSuccess();
        // The host's own intent is started again with RC_SETUP_TOKEN. The cast on the next line
        // requires the host to be a SetupActivity.
        startActivityForResult(getActivity().getIntent(), Constants.RC_SETUP_TOKEN);
        ((SetupActivity) getActivity()).onFinishSetupProcess(Constants.RESET_PASSWORD_CODE_RESULT);
    }

    @Override
    public void onError(NetworkManager.RequestId id, String errorMessage) {
        // Unlike onResponse, this check does not look at isRemoving or isDetached.
        if (getActivity() == null || !isAdded())
            return;
        // A null message shows no toast, but the screen is ready for a retry.
        onResetPasswordFailed(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Cancel is the last case, so its missing break has no effect.
        switch (v.getId()) {
            case R.id.btn_reset:
                resetPassword();
                break;
            case R.id.cancel:
                ((SetupActivity) getActivity()).onBackPressed();
        }
    }
}
