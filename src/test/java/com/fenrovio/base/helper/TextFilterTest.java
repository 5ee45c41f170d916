package com.fenrovio.base.helper;

import static org.junit.Assert.assertEquals;

import com.fenrovio.base.LocalServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** Sensitive words set on the server reach the app after login, page by page, and mask the text; emoji tags stay whole. */
@RunWith(RobolectricTestRunner.class)
public class TextFilterTest {

    @Test
    public void wordsSetOnTheServerAreMaskedAfterLogin() throws Exception {
        System.setProperty("localserver.sensitiveWords", "gamble,笑");
        MineSession login;
        try {
            login = new MineSession();
        } finally {
            System.clearProperty("localserver.sensitiveWords");
        }
        // one word a page, so the sync follows the server's pages to the end
        TextFilter.pageSize = 1;
        try {
            TextFilter.syncing = false;
            TextFilter.loadSensitiveWords();
            LocalServerSession.waitFor("the words' sync", () -> !TextFilter.syncing);

            assertEquals("let us ****** [微笑] *", TextFilter.filter("let us gamble [微笑] 笑"));
            assertEquals("nothing here", TextFilter.filter("nothing here"));
        } finally {
            TextFilter.pageSize = 500;
            login.session.stop();
        }
    }
}
