/*
 * Configures a web view once in the constructor and routes its page and chrome events to an
 * optional progress bar and title view. File choosing spans two calls. onShowFileChooser stores
 * the page's callback and starts a chooser activity. handleActivityResult, which the host activity
 * must forward its results to, returns the chosen files and clears the callback. The other methods
 * pass through to the web view, and callScript builds a call to a named page function.
 */
package com.fenrovio.base.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovio.base.utils.SpManager;

/**
 * Drives a page view: settings, loading progress, page title, file choosing and script calls.
 * A relative address (such as "?showType=1&lan=en") is resolved against the server's base URL.
 */
public class WebViewHelper implements BaseWebViewHelper {

    /**
     * Request code that ties the chooser's activity result back to the stored callback.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x51;

    public final MyWebView webView;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public Activity activity;
    /**
     * Pending chooser callback; at most one is held, and it is null when no choice is outstanding.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewHelper(MyWebView webView, ProgressBar progressBar, TextView titleView, Activity activity) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.activity = activity;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The bar is shown when a page starts and hidden when it finishes. Either view may be null
        // and is then skipped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (WebViewHelper.this.progressBar != null) {
                    WebViewHelper.this.progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (WebViewHelper.this.progressBar != null) {
                    WebViewHelper.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (WebViewHelper.this.progressBar != null) {
                    WebViewHelper.this.progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the previous text in place.
                if (WebViewHelper.this.titleView != null && !TextUtils.isEmpty(title)) {
                    WebViewHelper.this.titleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still pending is answered with null first, so that page is not left
                // waiting when the new callback replaces it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    WebViewHelper.this.activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (Exception e) {
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void loadUrl2(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A leading scheme such as "https:" or "file:" marks an absolute address, which is loaded
        // as is. Anything else, like "?showType=1", is appended to the stored base URL; with no
        // base, it is loaded unchanged.
        if (!url.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            String base = SpManager.getInstance().getBaseUrl();
            url = (base == null ? "" : base) + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        String url = webView.getUrl();
        // Never returns null; before any page loads it gives an empty string.
        return url == null ? "" : url;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void refresh() {
        webView.reload();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null when the choice was cancelled, which the page also needs as an
        // answer. Clearing the field afterwards lets the next chooser start fresh.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    /**
     * Calls the page function {@code name(data, callbackId)}.
     */
    @Override
    public void callScript(String name, String data, String callbackId) {
        // Both arguments are quoted as script strings; for name "onResult", data "ok" and id "7",
        // the call reads onResult('ok','7').
        String script = "javascript:" + name + "(" + quote(data) + "," + quote(callbackId) + ")";
        webView.evaluateJavascript(script, null);
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped before quotes and newlines, so the backslashes added for those
        // are not doubled again; "it's" becomes 'it\'s'. A null becomes the bare word null.
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission result, granted or not, reloads the current page.
        webView.reload();
    }
}
