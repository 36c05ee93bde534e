/*
 * Connects LoginFragment's four annotated view fields to views found by id in the inflated layout.
 * unbind() clears them again.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout or the view has a different
    // type, so the layout must contain all four ids.
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_loginButton'", Button.class);
    target._forgotPasswordText = Utils.findRequiredViewAsType(source, R.id.forgotPass, "field '_forgotPasswordText'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // The target is cleared on the first call, so any later unbind() fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._forgotPasswordText = null;
  }
}
