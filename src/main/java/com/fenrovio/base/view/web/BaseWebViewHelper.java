/*
 * Declares the operations a web page host needs from its web view wrapper: loading and refreshing
 * pages, back navigation, and forwarding activity results, permission results and script calls.
 */
package com.fenrovio.base.view.web;

import android.app.Activity;
import android.content.Intent;

public interface BaseWebViewHelper {

    void loadUrl2(String url);

    void attachActivity(Activity activity);

    String getUrl();

    boolean canGoBack();

    void goBack();

    void refresh();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void callScript(String name, String data, String callbackId);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
