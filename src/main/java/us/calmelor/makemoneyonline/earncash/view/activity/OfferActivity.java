/*
 * Shows an offer page in a WebView that fades in as it loads, and routes each link the page
 * follows through one handler. On a fresh launch onCreate reads the URL from the intent's
 * "offer_url" extra. After the activity is recreated it reads the URL from the saved state under
 * KEY_URL_TO_LOAD, which onSaveInstanceState writes. The chrome client feeds one 0–100 progress
 * value into both the progress bar and the WebView's alpha. The view client sends Google Play
 * links to the store and closes the activity, and loads every other link in place.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class OfferActivity extends AppCompatActivity {

    /**
     * The Bundle key used across recreation. It differs from the "offer_url" intent extra that a
     * first launch reads.
     */
    protected static final String KEY_URL_TO_LOAD = "offer-url-to-load";

    /**
     * Holds the starting URL only. Links loaded through handleUri do not update it, so a recreated
     * activity reloads this first page.
     */
    private String url;
    @BindView(R.id.webView)
    WebView _webView;
    @BindView(R.id.progressBar)
    ProgressBar _progressBar;

    private static final String TAG = "OfferActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_offer_link);
        ButterKnife.bind(this);

        _webView.setWebViewClient(new OfferWebViewClient());
        _webView.setWebChromeClient(new OfferWebChromeClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setGeolocationEnabled(true);

        if(savedInstanceState == null) {
            // Runs only when there is no saved state, meaning the activity was started fresh by an
            // intent.
            url = this.getIntent().getExtras().getString("offer_url");
        } else {
            url = savedInstanceState.getString(KEY_URL_TO_LOAD);
        }

        _progressBar.setProgress(0);
        // The page starts fully transparent. onProgressChanged raises the alpha as loading
        // proceeds, so a half-drawn page is never shown opaque.
        _webView.setAlpha(0f);
        _webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_URL_TO_LOAD, url);
        super.onSaveInstanceState(outState);
    }

    private class OfferWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            _progressBar.setProgress(newProgress);
            // Maps progress 0..100 onto alpha 0..1. For example, progress 45 gives 0.45f and
            // progress 100 makes the page fully opaque.
            _webView.setAlpha(((float) newProgress) / 100);
            super.onProgressChanged(view, newProgress);
        }
    }

    private class OfferWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(view, Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(view, request.getUrl());
        }

        /**
         * Returns true on every path, which tells the WebView that the app handled the navigation.
         * That is why other links must be loaded explicitly with loadUrl. While offline it returns
         * before loading anything, so a tapped link does nothing.
         */
        public boolean handleUri(WebView view, Uri uri) {

            if (!ConnectionChangeReceiver.getInstance().isOnline()) return true;

            if (AppUtils.isGooglePlayLink(uri)) {
                AppUtils.openMarketUrl(view.getContext(), uri);
                OfferActivity.this.finish(); //Google Play link handed off -> close the offer WebView
            } else {
                view.loadUrl(uri.toString());
            }
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            LogUtils.d("onPageCommitVisible: "+url);
        }
    }
}
