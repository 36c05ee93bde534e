/*
 * Connects the fragment's swipeRefreshLayout field to the view with that id inside the given root,
 * failing when it is missing or of another type, and unbind disconnects it again.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class WithdrawsMethodsFragment_ViewBinding implements Unbinder {
  private WithdrawsMethodsFragment target;

  public WithdrawsMethodsFragment_ViewBinding(WithdrawsMethodsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WithdrawsMethodsFragment target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
