package com.fenrovio.base.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
}
