/*
 * ChatLinkActivity.launch records an intent on a plain activity. The test builds ChatLinkActivity
 * from that intent and checks the URL its web view last loaded; the other launch arguments are not
 * checked.
 */
package com.fenrovio.base.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link tapped in a chat message opens in the chat link viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkActivityTest {

    @Test
    public void opensTheMessageLink() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatLinkActivity.launch(chat, 1, "https://example.org/article", "1765800000001");
        // Robolectric only records started activities, so the page is built from the captured
        // intent.
        ChatLinkActivity activity = Robolectric.buildActivity(ChatLinkActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("https://example.org/article", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
