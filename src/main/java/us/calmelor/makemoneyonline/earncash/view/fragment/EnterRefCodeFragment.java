/*
 * Lets a new user enter a referral code during setup, send it to the server, and then hand control
 * back to SetupActivity with either a redeemed or a skipped result. A code stored in Settings
 * under "app_invite_ref_code" is pre-filled and locked, and a typed code survives rotation through
 * the saved-state bundle. Pressing finish validates the field, shows a progress dialog and calls
 * User.sendReferralCode with this fragment as listener. The later onResponse or onError then
 * closes the dialog and re-enables the button. The stored invite code is deleted on success or on
 * skip.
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

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;

public class EnterRefCodeFragment extends Fragment implements IDataResponseEventListener, View.OnClickListener {

    @BindView(R.id.input_referral_code)
    EditText _refCodeText;
    @BindView(R.id.btn_finish)
    Button _finishButton;
    @BindView(R.id.skip)
    TextView _skip;

    /**
     * Bundle key under which onSaveInstanceState keeps the typed code for onCreateView to restore.
     */
    public static final String KEY_REF_CODE_TEXT = "refCodeText";
    private static final String TAG = "RefActivity";
    ProgressDialog progressDialog;

    private Unbinder unbinder;

    public static EnterRefCodeFragment newInstance() {
        return new EnterRefCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_enter_referral_code, container,
                false);

        // Created once per view and reused by every send; onPause, onReferralSuccess and
        // onReferralFailed dismiss it.
        progressDialog = new ProgressDialog(getContext());

        // Binding must happen before handleAppInviteRefCodeIfExist and the restore below, since
        // both write to _refCodeText.
        unbinder = ButterKnife.bind(this, rootView);

        // Runs before the restore step, so a code saved across rotation overwrites the stored
        // invite code in the field.
        handleAppInviteRefCodeIfExist();

        // Restore the ref code entered if user change the orientation
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_REF_CODE_TEXT)) {

            String refCode = savedInstanceState.getString(KEY_REF_CODE_TEXT);
            _refCodeText.setText(refCode);
        }


        _skip.setOnClickListener(this);
        _finishButton.setOnClickListener(this);

        return rootView;
    }

    private void handleAppInviteRefCodeIfExist() {
        if (Settings.getInstance().contains("app_invite_ref_code")) {
            // The cast assumes the preference was stored as a String; an empty value leaves the
            // field editable.
            String refCode = (String) Settings.getInstance().getObjectPreference("app_invite_ref_code", "");
            if (!StringUtils.isEmpty(refCode)) {
                // Automatically add the refCode into editText and disable it
                _refCodeText.setText(refCode);
                _refCodeText.setEnabled(false);
            }
        }
    }

    private void removeAppInviteRefCode() {
        if (Settings.getInstance().contains("app_invite_ref_code")) {
            Settings.getInstance().removeObjectPreference("app_invite_ref_code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // An empty field saves nothing, so after rotation the restore branch is skipped and the
        // field keeps whatever onCreateView already put in it.
        if (_refCodeText != null && !_refCodeText.getText().toString().isEmpty()) {
            outState.putString(KEY_REF_CODE_TEXT, _refCodeText.getText().toString());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound views; each onCreateView creates a new binding, so one unbind per view
        // matches one bind.
        unbinder.unbind();
    }

    public void sendCode() {
        LogUtils.d("set ref code");

        // Validate the ref code
        if (!validate()) {
            onReferralFailed();
            return;
        }

        _finishButton.requestFocus();
        // Disabled until a reply arrives, so a second tap cannot send the code twice.
        _finishButton.setEnabled(false);

        ((SetupActivity) getActivity()).hideKeyboard();
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.checking_message));
        progressDialog.show();

        // Send the ref_code to the server
        String refCodeStr = _refCodeText.getText().toString();

        // The result arrives later through onResponse or onError of this fragment.
        User.getInstance().sendReferralCode(getContext(), refCodeStr, this);
    }

    public void onReferralSuccess() {
        progressDialog.dismiss();
        _finishButton.setEnabled(true);
    }

    /**
     * Also reached from sendCode when validation fails, before the dialog is shown, so the dismiss
     * here may meet a dialog that was never shown.
     */
    public void onReferralFailed() {
        AppUtils.showToast(getContext(), getString(R.string.invalid_ref_code_message), Toast.LENGTH_LONG);

        progressDialog.dismiss();
        _finishButton.setEnabled(true);
    }

    /**
     * Only emptiness is checked here; a non-empty code is judged by the server. For "" the field
     * shows the empty-code error and false is returned.
     */
    public boolean validate() {
        boolean valid = true;

        String refCodeStr = _refCodeText.getText().toString();

        if (refCodeStr.isEmpty()) {
            _refCodeText.setError(getString(R.string.empty_ref_code_message));
            valid = false;
        } else {
            _refCodeText.setError(null);
        }
        return valid;
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> data) {

        // Ignore the response if the fragment is no longer attached
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) return;

        // The first element of the reply list is expected to be the message text to show.
        AppUtils.showToast(getContext(), (String) data.get(0), Toast.LENGTH_LONG);

        onReferralSuccess();
        // Done only after a success, so a failed code keeps the invite code for another try.
        removeAppInviteRefCode();

        // update status of refCode is redeemed to boolean field in USER class
        User.getInstance().setRefCodeAsRedeemed();
        // launch finish setup process
        ((SetupActivity) getActivity()).onFinishSetupProcess(Constants.ENTER_REF_ID_CODE_RESULT);
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String error) {
        if (getActivity() == null || !isAdded()) return;

        if (error != null) {
            onReferralFailed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                sendCode();
                break;

            case R.id.skip:
                // Skip Referral Code for the further process.
                ((SetupActivity) getActivity()).onFinishSetupProcess(Constants.SKIP_REF_CODE_RESULT);
                // Skipping also drops the stored invite code, so it is not pre-filled again on a
                // later visit.
                removeAppInviteRefCode();
                break;
        }
    }
}
