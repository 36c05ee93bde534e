/*
 * Shows one web page in a WebView with JavaScript, geolocation and multiple windows on and caching
 * off. The address comes from the launching intent's extras, or from saved state after recreation.
 * Two static clients share a single progress bar: the chrome client feeds it load percentages, and
 * the view client shows it when a page starts and hides it when the page finishes. Navigations
 * stay inside the WebView, except mailto links, which go to the app's email helper.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class WebviewActivity extends AppCompatActivity {
  private final static String TAG = WebviewActivity.class.getSimpleName();
  private final static String KEY_EXTERNAL_URL = "external_url";
  @BindView(R.id.webView)
  WebView _webView;
  @BindView(R.id.progressBar)
  ProgressBar _progressBar;

  private String url;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview_layout);

    ButterKnife.bind(this);

    _webView.setWebViewClient(new ProgressWebViewClient(_progressBar));
    _webView.setWebChromeClient(new ProgressWebChromeClient(_progressBar));

    _webView.getSettings().setJavaScriptEnabled(true);
    _webView.getSettings().setGeolocationEnabled(true);
    _webView.getSettings().setSupportMultipleWindows(true);

    _webView.getSettings().setAppCacheEnabled(false);
    _webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    // After recreation, the restored value is the last URL the WebView reported rather than the
    // original extra. If nothing was saved, url is null here.
    if (savedInstanceState == null) {
      url = getIntent().getExtras().getString(KEY_EXTERNAL_URL);
    } else {
      url = (String) savedInstanceState.getSerializable(KEY_EXTERNAL_URL);
    }

    // Progress is reset before the load starts, so the bar doesn't show the previous value.
    _progressBar.setProgress(0);
    _webView.loadUrl(url);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // A URL is saved only when it is non-empty, so a restore reloads the page the user navigated
    // to.
    if (StringUtils.isNotEmpty(_webView.getUrl())) {
      outState.putString(KEY_EXTERNAL_URL, _webView.getUrl());
    }
    super.onSaveInstanceState(outState);
  }

  private static class ProgressWebChromeClient extends WebChromeClient {
    /**
     * Held weakly because the WebView keeps this client. Updates are skipped once the bar has been
     * collected.
     */
    WeakReference<ProgressBar> progressBarRef;

    ProgressWebChromeClient(ProgressBar progressBar) {
      this.progressBarRef = new WeakReference<>(progressBar);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (progressBarRef.get() != null) {
        progressBarRef.get().setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }
  }

  private static class ProgressWebViewClient extends WebViewClient {
    WeakReference<ProgressBar> progressBarRef;

    ProgressWebViewClient(ProgressBar progressBar) {
      this.progressBarRef = new WeakReference<>(progressBar);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Each page shows its progress, not only the first one.
      if (progressBarRef.get() != null) {
        progressBarRef.get().setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      LogUtils.d("onPageFinished: " + url);
      if (progressBarRef.get() != null) {
        progressBarRef.get().setVisibility(View.GONE);
      }
    }

    @SuppressWarnings({"deprecation"})
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUri(view, Uri.parse(url));
    }

    /**
     * On newer API levels WebView calls this overload instead of the string one. Both pass their
     * URI to handleUri.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUri(view, request.getUrl());
    }

    public boolean handleUri(WebView view, Uri uri) {
      LogUtils.d("shouldOverrideUrlLoading: " + uri.toString());
      String scheme = uri.getScheme();

      switch (scheme) {
        case "mailto":
          AppUtils.sendEmail(view.getContext(), "", StringUtils.substringAfter(uri.toString(), "mailto:"), "", "", "", false);
          break;
        default:
          view.loadUrl(uri.toString());
      }

      return true;
    }
  }
}
