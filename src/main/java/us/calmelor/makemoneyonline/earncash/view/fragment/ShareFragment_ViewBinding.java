/*
 * Binds and releases the six view fields of a ShareFragment. The constructor looks up each
 * required view by id in the given root view and casts it to its field type. unbind clears those
 * same fields, so the fragment stops holding the views. The binding keeps its target only between
 * these two calls.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.shareHeader = Utils.findRequiredViewAsType(source, R.id.shareHeader, "field 'shareHeader'", CardView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userPic = Utils.findRequiredViewAsType(source, R.id.userPic, "field 'userPic'", ImageView.class);
    target.userRefId = Utils.findRequiredViewAsType(source, R.id.refId, "field 'userRefId'", TextView.class);
    target.userSharesNumber = Utils.findRequiredViewAsType(source, R.id.sharesNumber, "field 'userSharesNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.shareHeader = null;
    target.userName = null;
    target.userPic = null;
    target.userRefId = null;
    target.userSharesNumber = null;
  }
}
