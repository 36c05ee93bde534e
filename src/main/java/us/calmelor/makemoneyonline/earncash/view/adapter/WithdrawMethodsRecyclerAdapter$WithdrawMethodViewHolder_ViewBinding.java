/*
 * Wires each widget field of a withdraw-method view holder to its view in an inflated item layout,
 * and clears those fields again. The constructor finds every view by resource id under the source
 * view and stores it on the holder. unbind then nulls the same fields and drops the holder
 * reference. The target field doubles as the bound-or-cleared flag, so the constructor must run
 * first and unbind at most once.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.material.textfield.TextInputLayout;

import us.calmelor.makemoneyonline.earncash.R;

public class WithdrawMethodsRecyclerAdapter$WithdrawMethodViewHolder_ViewBinding implements Unbinder {
  private WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder target;

  /**
   * Each lookup requires the id to exist under source. The typed lookups also require the view to
   * be an instance of the given class, and the quoted field name goes into the failure message.
   * arrow is stored as a plain View, so no class is checked for it.
   */
  public WithdrawMethodsRecyclerAdapter$WithdrawMethodViewHolder_ViewBinding(WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder target, View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.accountInputLayout = Utils.findRequiredViewAsType(source, R.id.account_input_layout, "field 'accountInputLayout'", TextInputLayout.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'account'", EditText.class);
    target.wm = Utils.findRequiredViewAsType(source, R.id.input_wm, "field 'wm'", EditText.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'amount'", EditText.class);
    target.amount_spinner = Utils.findRequiredViewAsType(source, R.id.spinner_amount, "field 'amount_spinner'", Spinner.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.formLayout, "field 'formLayout'", LinearLayout.class);
    target.messagesLayout = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'messagesLayout'", LinearLayout.class);
    target.minCompletedOffersMessage = Utils.findRequiredViewAsType(source, R.id.minCompletedOffers, "field 'minCompletedOffersMessage'", TextView.class);
    target.minWithdrawMessage = Utils.findRequiredViewAsType(source, R.id.minWithdrawMsg, "field 'minWithdrawMessage'", TextView.class);
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandableLayout, "field 'expandableLayout'", ExpandableRelativeLayout.class);
    target.withdraw_btn = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'withdraw_btn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this reference and then all fourteen holder fields drops this binding's hold on the
    // holder and the holder's hold on every view the constructor gave it.
    this.target = null;

    target.pic = null;
    target.name = null;
    target.arrow = null;
    target.accountInputLayout = null;
    target.account = null;
    target.wm = null;
    target.amount = null;
    target.amount_spinner = null;
    target.formLayout = null;
    target.messagesLayout = null;
    target.minCompletedOffersMessage = null;
    target.minWithdrawMessage = null;
    target.expandableLayout = null;
    target.withdraw_btn = null;
  }
}
