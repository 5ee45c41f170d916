/*
 * Both tests set the server base URL, start WebViewActivity with relative content from a plain
 * activity, and build the activity from the captured intent. One checks the address that was
 * loaded. The other drives the web view's fallback copy and plays back the page's JavaScript
 * reply.
 */
package com.fenrovio.base.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.ActionMode;

import com.fenrovio.base.utils.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: a page address relative to the server (the agreement pages) opens there. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void relativePageOpensOnTheServer() {
        SpManager.getInstance().setBaseUrl("http://127.0.0.1:8080");
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWithContent(about, 1, "?showType=1&lan=en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:8080?showType=1&lan=en", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void fallbackCopyPutsTheSelectedTextOnTheClipboard() {
        SpManager.getInstance().setBaseUrl("http://127.0.0.1:8080");
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWithContent(about, 1, "?showType=1&lan=en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // No callback is passed for the action mode.
        ActionMode mode = activity.webView.createFallbackActionMode(null, ActionMode.TYPE_PRIMARY);
        // Copy, with flags 0, leads to evaluated JavaScript whose callback the next step answers.
        mode.getMenu().performIdentifierAction(android.R.id.copy, 0);
        // The page answers with the selection as a JSON string, as a WebView does.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"First line\\nSecond \\\"quoted\\\" line\"");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The reply is read as a JSON string: \n becomes a line break and \" a quote, which gives
        // two lines on the clipboard.
        assertEquals("First line\nSecond \"quoted\" line", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
