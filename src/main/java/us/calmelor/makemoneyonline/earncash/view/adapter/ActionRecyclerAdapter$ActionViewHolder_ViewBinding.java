/*
 * Fills the seven view fields of an action card holder by looking up ids inside the item view that
 * the holder passes as the search root. Each lookup throws when its id is missing or the view has
 * another type. Unbind nulls every field again and refuses a second call.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class ActionRecyclerAdapter$ActionViewHolder_ViewBinding implements Unbinder {
  /**
   * Unlike the activity bindings, there is no one-argument constructor; the caller must always
   * supply the root view.
   */
  private ActionRecyclerAdapter.ActionViewHolder target;

  @UiThread
  public ActionRecyclerAdapter$ActionViewHolder_ViewBinding(ActionRecyclerAdapter.ActionViewHolder target,
      View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.counter = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counter'", GridLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // The payment field is bound to the view with id price, so renaming either side must keep this
    // pairing.
    target.payment = Utils.findRequiredViewAsType(source, R.id.price, "field 'payment'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.statusPic = Utils.findRequiredViewAsType(source, R.id.statusPic, "field 'statusPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionRecyclerAdapter.ActionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.pic = null;
    target.name = null;
    target.counter = null;
    target.date = null;
    target.payment = null;
    target.status = null;
    target.statusPic = null;
  }
}
