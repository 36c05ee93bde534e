/*
 * Fills WithdrawsFragment's swipeRefreshLayout from the fragment's inflated view. unbind nulls
 * that field and drops the fragment reference. WithdrawsFragment keeps this object as its Unbinder
 * and calls unbind in onDestroyView.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

/**
 * Binds swipeRefreshLayout by id and type. A missing or wrong-typed view makes binding throw.
 */
public class WithdrawsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private WithdrawsFragment target;

  public WithdrawsFragment_ViewBinding(WithdrawsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WithdrawsFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
