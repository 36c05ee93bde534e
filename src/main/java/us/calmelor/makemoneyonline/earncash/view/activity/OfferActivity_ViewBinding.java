/*
 * Fills and clears the two view fields that OfferActivity marks with @BindView. The one-argument
 * constructor searches the activity's decor view, and the two-argument one searches the given
 * root. Each lookup is by id and type, and the bind fails if a view is absent. unbind nulls both
 * fields and the target, so a second unbind throws.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class OfferActivity_ViewBinding implements Unbinder {
  private OfferActivity target;

  public OfferActivity_ViewBinding(OfferActivity target) {
    // Without an explicit root, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OfferActivity_ViewBinding(OfferActivity target, View source) {
    this.target = target;

    target._webView = Utils.findRequiredViewAsType(source, R.id.webView, "field '_webView'", WebView.class);
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field '_progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OfferActivity target = this.target;
    // The target is nulled on the first unbind, which makes this check reject any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webView = null;
    target._progressBar = null;
  }
}
