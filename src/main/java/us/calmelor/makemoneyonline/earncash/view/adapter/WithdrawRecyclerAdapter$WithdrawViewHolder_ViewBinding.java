/*
 * Looks up the six views of one withdrawal row by id in the given root view and stores them in the
 * holder's fields, then nulls them all again on unbind; unbind may run only once per binding.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class WithdrawRecyclerAdapter$WithdrawViewHolder_ViewBinding implements Unbinder {
  private WithdrawRecyclerAdapter.WithdrawViewHolder target;

  public WithdrawRecyclerAdapter$WithdrawViewHolder_ViewBinding(
      WithdrawRecyclerAdapter.WithdrawViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // another type; note that the price id fills the payment field.
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.price, "field 'payment'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.statusPic = Utils.findRequiredViewAsType(source, R.id.statusPic, "field 'statusPic'", ImageView.class);
  }

  @Override
  public void unbind() {
    WithdrawRecyclerAdapter.WithdrawViewHolder target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
    target.name = null;
    target.date = null;
    target.payment = null;
    target.status = null;
    target.statusPic = null;
  }
}
