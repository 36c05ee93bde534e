/*
 * Binds SignupFragment's three view fields. The constructor looks up each id in the inflated view
 * and writes the view into the fragment's package-visible field. unbind nulls those fields once.
 * The fragment keeps this object as its Unbinder and calls unbind in onDestroyView.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

/**
 * Fills SignupFragment's bound view fields from the inflated layout and clears them again on
 * unbind.
 */
public class SignupFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until the first unbind; null after that marks the bindings as cleared.
   */
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signupButton'", Button.class);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind fails here instead of silently nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailText = null;
    target._passwordText = null;
    target._signupButton = null;
  }
}
