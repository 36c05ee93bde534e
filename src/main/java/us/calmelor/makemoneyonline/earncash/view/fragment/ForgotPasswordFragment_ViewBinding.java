/*
 * Fills the six view fields of a ForgotPasswordFragment from the inflated layout when constructed,
 * looking each one up by id with a type check. Unbind sets all six back to null. Each lookup
 * throws if its id is absent or the view is of another type, and the message names the field that
 * failed.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import us.calmelor.makemoneyonline.earncash.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
    this.target = target;

    target._titleText = Utils.findRequiredViewAsType(source, R.id.title, "field '_titleText'", TextView.class);
    target._sentText = Utils.findRequiredViewAsType(source, R.id.sent_text, "field '_sentText'", TextView.class);
    target._inputEmailLayout = Utils.findRequiredViewAsType(source, R.id.text_input_email_layout, "field '_inputEmailLayout'", TextInputLayout.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._sendEmailBtn = Utils.findRequiredViewAsType(source, R.id.btn_send_email, "field '_sendEmailBtn'", Button.class);
    target._back = Utils.findRequiredViewAsType(source, R.id.back, "field '_back'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // The target is cleared on the first call, so this check makes a repeated unbind fail loudly
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._titleText = null;
    target._sentText = null;
    target._inputEmailLayout = null;
    target._emailText = null;
    target._sendEmailBtn = null;
    target._back = null;
  }
}
