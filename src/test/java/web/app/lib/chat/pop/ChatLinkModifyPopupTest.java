/*
 * Checks that saving a link in ChatLinkModifyPopup stores it on a LocalServerSession. The test
 * sets the SDK's user id to the session user and opens an activity. It then shows the popup for
 * conversation "friend-1", fills in name and URL, and calls save. A listener captures the saved
 * link, and the test compares it and the server's stored link list with what was typed.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import web.app.lib.chat.api.ChatLinkGetListApi;

/** A chat link added from the popup is stored on the server for the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkModifyPopupTest {

    private LocalServerSession session;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // The SDK's user id is set to the session user, the account the popup's requests are made
        // for.
        JIMSdk.getInstance().getConfig().setUserUid(session.uid);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void addedLinkIsStoredForTheConversation() throws Exception {
        ChatLinkModifyPopup popup = new ChatLinkModifyPopup(host, "friend-1", false, null, "");
        // A one-element array lets the anonymous listener hand the saved link back to the test
        // method.
        ChatLinkGetListApi.ChatLinkDTO[] saved = new ChatLinkGetListApi.ChatLinkDTO[1];
        popup.setOnSaveListener(new ChatLinkModifyPopup.OnSaveListener() {
            @Override
            public void onSaved(ChatLinkGetListApi.ChatLinkDTO linkData) {
                saved[0] = linkData;
            }

            // The duplicate callback is left empty; the test waits only for onSaved.
            @Override
            public void onDuplicate() {
            }
        });
        new XPopup.Builder(host).asCustom(popup).show();
        // Idling the main looper lets the popup finish showing before its fields are filled.
        ShadowLooper.idleMainLooper();

        popup.etName.setText("Docs");
        // The URL is typed without a scheme, so the server check below only requires the stored
        // URL to end with it.
        popup.etUrl.setText("docs.example.org");
        popup.save();
        LocalServerSession.waitFor("the saved link", () -> saved[0] != null);

        assertEquals("Docs", saved[0].getTagName());
        assertEquals(1, session.server.store.chatLinks.size());
        // Exactly one link is stored, with tag type 1.
        assertEquals(1, session.server.store.chatLinks.get(0).tagType);
        assertTrue(session.server.store.chatLinks.get(0).tagUrl.endsWith("docs.example.org"));
    }
}
