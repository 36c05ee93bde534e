/*
 * Assigns the activity's WebView and progress bar fields from its view tree, failing when either
 * id is missing or has the wrong type. Unbind clears them again.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // Searching the decor view requires setContentView to have run first, as onCreate does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target._webView = Utils.findRequiredViewAsType(source, R.id.webView, "field '_webView'", WebView.class);
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field '_progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webView = null;
    target._progressBar = null;
  }
}
