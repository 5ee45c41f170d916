/*
 * Puts one sticker owned by the session's user into the local server's store, initialises
 * EmojiManage with the application context and that uid, and asks for the first favourites page.
 * The test waits for onRefreshed, then checks that the list it received and getLikeList both hold
 * that one sticker with its content URL.
 */
package web.app.lib.chat.utils;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.Store;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/** Favourite stickers collected on the server reach the emoji panel's list. */
@RunWith(RobolectricTestRunner.class)
public class EmojiManageTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void favouritesSyncFromTheServer() throws Exception {
        Store.Sticker sticker = new Store.Sticker();
        sticker.id = Store.newId();
        sticker.ownerUid = session.uid;
        sticker.contentUrl = "/stickers/cat.png";
        sticker.thumbUrl = sticker.contentUrl;
        sticker.updateTime = System.currentTimeMillis();
        session.server.store.stickers.add(sticker);

        EmojiManage manage = EmojiManage.getInstance();
        manage.init(ApplicationProvider.getApplicationContext(), session.uid);
        // A raw List in a one-element array lets the anonymous listener store the result; the test
        // does not wait on onLoaded or onPageLoaded.
        List[] refreshed = new List[1];
        manage.setResultListener(new EmojiManage.OnGetLikeEmojiResult() {
            @Override
            public void onRefreshed(List resultList) {
                refreshed[0] = resultList;
            }

            @Override
            public void onLoaded(List resultList) {
            }

            @Override
            public void onPageLoaded(List resultList, boolean isFirstPage) {
            }
        });
        manage.loadLikePageAsync(1);
        LocalServerSession.waitFor("the synced favourites", () -> refreshed[0] != null);

        assertEquals(1, refreshed[0].size());
        assertEquals("/stickers/cat.png", ((StickersBean) refreshed[0].get(0)).getContentUrl());
        // getLikeList is read after the callback, so the manager's own list must match what it
        // handed to the listener.
        assertEquals(1, manage.getLikeList().size());
    }
}
