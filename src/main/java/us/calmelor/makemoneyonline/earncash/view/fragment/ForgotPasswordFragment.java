/*
 * Lets a user ask for a password reset link by email, then shows a confirmation in place of the
 * form. Sending checks the address against the platform email pattern, shows a progress dialog and
 * calls User.sendResetLink with this fragment as listener. After that, onResponse swaps to the
 * sent state, while onError shows the message and re-enables the button. The typed address
 * survives rotation through the saved-state bundle. mEmail keeps the address that was actually
 * sent, for use in the confirmation text.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;

public class ForgotPasswordFragment extends Fragment implements IDataResponseEventListener, View.OnClickListener {

    @BindView(R.id.title)
    TextView _titleText;
    @BindView(R.id.sent_text)
    TextView _sentText;
    @BindView(R.id.text_input_email_layout)
    TextInputLayout _inputEmailLayout;
    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.btn_send_email)
    Button _sendEmailBtn;
    @BindView(R.id.back)
    TextView _back;

    /**
     * Key for the typed address in the saved-state bundle; only a non-empty field is stored.
     */
    public static final String KEY_EMAIL_TEXT = "emailText";
    private static final String TAG = "ForgotPasswordFragment";
    ProgressDialog progressDialog;

    /**
     * Set in sendEmail at the moment of sending, so later edits to the field do not change the
     * address named in the confirmation.
     */
    private String mEmail;
    private Unbinder unbinder;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        progressDialog = new ProgressDialog(getContext());

        unbinder = ButterKnife.bind(this, view);

        // Restore the email entered if user change the orientation
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_EMAIL_TEXT)) {
            String email = savedInstanceState.getString(KEY_EMAIL_TEXT);
            _emailText.setText(email);
        }
        _back.setOnClickListener(this);
        _sendEmailBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (_emailText != null && !_emailText.getText().toString().isEmpty()) {
            outState.putString(KEY_EMAIL_TEXT, _emailText.getText().toString());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes later is dropped, so the dialog of a running request goes now.
        progressDialog.dismiss();

        unbinder.unbind();
    }

    public void sendEmail() {
        LogUtils.d("SendEmail");

        // Validate the email format
        if (!validate()) {
            // A null error means no toast, so the inline field error set by validate is the only
            // feedback.
            onSendEmailFailed(null);
            return;
        }

        _sendEmailBtn.requestFocus();
        // Stays disabled until onSendEmailSuccess or onSendEmailFailed, which stops a second
        // request while one is in flight.
        _sendEmailBtn.setEnabled(false);

        ((SetupActivity) getActivity()).hideKeyboard();
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.processing_message));
        progressDialog.show();

        mEmail = _emailText.getText().toString();
        User.getInstance().sendResetLink(getContext(), mEmail, this);
    }

    /**
     * Hides the email input and shows the sent message, but keeps the button, now labelled for
     * resending, so sendEmail can run again with the text still in the hidden field.
     */
    public void onSendEmailSuccess() {
        progressDialog.dismiss();
        _sendEmailBtn.setEnabled(true);

        _titleText.setText(getString(R.string.reset_link_sent_title_text));
        _titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.email, 0, 0, 0);

        _inputEmailLayout.setVisibility(View.GONE);

        _sentText.setVisibility(View.VISIBLE);
        // Html.fromHtml with a flags argument exists only from API 24 (N); older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The address is HTML-encoded before going into the string resource, so characters
            // such as < or & in it show as text instead of being read as markup.
            _sentText.setText(Html.fromHtml(getString(R.string.reset_link_sent_message_text, TextUtils.htmlEncode(mEmail)), Html.FROM_HTML_MODE_LEGACY));
        } else {
            _sentText.setText(Html.fromHtml(getString(R.string.reset_link_sent_message_text, TextUtils.htmlEncode(mEmail))));
        }
        _sendEmailBtn.setText(getString(R.string.resend_email_btn_text));
    }

    public void onSendEmailFailed(String error) {
        if (error != null) {
            AppUtils.showToast(getContext(), error, Toast.LENGTH_LONG);
        }
        progressDialog.dismiss();
        _sendEmailBtn.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.invalid_email_message));
            valid = false;
        } else {
            _emailText.setError(null);
        }
        return valid;
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> data) {

        // Ignore the response if the fragment is no longer attached
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) return;

        // The first element of the reply is shown as the server's message before the screen
        // switches to the sent state.
        AppUtils.showToast(getContext(), (String) data.get(0), Toast.LENGTH_LONG);
        onSendEmailSuccess();
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String error) {
        // An error with a null message shows no toast, but the screen is ready for a retry.
        if (getActivity() == null || !isAdded()) return;

        onSendEmailFailed(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_email:
                sendEmail();
                break;

            case R.id.back:
                // Leaves through the activity's back handling, so the back stack or the activity
                // decides where the user lands.
                getActivity().onBackPressed();
                break;
        }
    }
}
