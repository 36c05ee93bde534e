package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

/**
 * Looks up the three referral-screen views by id. A missing id or a wrong view type throws at bind
 * time, so the layout must keep all three.
 */
public class EnterRefCodeFragment_ViewBinding implements Unbinder {
  private EnterRefCodeFragment target;

  public EnterRefCodeFragment_ViewBinding(EnterRefCodeFragment target, View source) {
    this.target = target;

    target._refCodeText = Utils.findRequiredViewAsType(source, R.id.input_referral_code, "field '_refCodeText'", EditText.class);
    target._finishButton = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field '_finishButton'", Button.class);
    target._skip = Utils.findRequiredViewAsType(source, R.id.skip, "field '_skip'", TextView.class);
  }

  @Override
  public void unbind() {
    EnterRefCodeFragment target = this.target;
    // target is cleared first, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._refCodeText = null;
    target._finishButton = null;
    target._skip = null;
  }
}
