/*
 * Looks up the swipe refresh layout by id in the root view for ActionsFragment_orig and clears
 * that field on unbind.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class ActionsFragment_orig_ViewBinding implements Unbinder {
  private ActionsFragment_orig target;

  public ActionsFragment_orig_ViewBinding(ActionsFragment_orig target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is absent or the view has the wrong type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ActionsFragment_orig target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
