/*
 * Fills the fragment's three view fields from the inflated layout by id, and fails if a view is
 * absent or of another type. unbind sets them back to null. The target reference is cleared first,
 * so a second unbind throws IllegalStateException instead of quietly doing nothing.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
    this.target = target;

    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._resetBtn = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field '_resetBtn'", Button.class);
    target._cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field '_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._passwordText = null;
    target._resetBtn = null;
    target._cancel = null;
  }
}
