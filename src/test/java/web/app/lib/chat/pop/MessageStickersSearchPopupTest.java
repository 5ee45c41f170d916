/*
 * Points a local server at a temporary folder holding two sticker images, searches the popup for
 * part of one name, and taps the single match, expecting it back through onSelect. The folder, the
 * system property and the session are set up before each test, and the session and property are
 * undone after it. The matches come back from the server, so the test waits on the adapter size
 * before laying out the list.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.fenrovio.base.LocalServerSession;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/** Searching stickers by name lists the server's matches, and a tap hands the sticker on. */
@RunWith(RobolectricTestRunner.class)
public class MessageStickersSearchPopupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        File cats = folder.newFolder("cats");
        Files.write(new File(cats, "grumpy.png").toPath(), new byte[]{1});
        Files.write(new File(cats, "happy.png").toPath(), new byte[]{1});
        // The property is set before the session is created, and it is cleared in stop so it does
        // not carry into later tests in the same JVM.
        System.setProperty("localserver.stickers", folder.getRoot().getPath());
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
        System.clearProperty("localserver.stickers");
    }

    @Test
    public void searchListsMatchesAndTapSelects() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        StickersBean[] selected = new StickersBean[1];
        MessageStickersSearchPopup popup = new MessageStickersSearchPopup(host, session.uid, "",
                new MessageStickersSearchPopup.OnActionListener() {
                    @Override
                    public void onMoreClick() {
                    }

                    @Override
                    public void onSelect(StickersBean item) {
                        selected[0] = item;
                    }

                    @Override
                    public void onSave(StickersBean item) {
                    }
                });
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        popup.searchEdit.setText("grum");
        // The search starts on an Enter key-down in the field; of the two file names, "grum"
        // matches only grumpy.png.
        popup.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        LocalServerSession.waitFor("the matches", () -> popup.adapter.getData().size() == 1);

        popup.recyclerView.measure(0, 0);
        popup.recyclerView.layout(0, 0, 1080, 1920);
        // Laid out at full-screen size so row 0 has a holder to tap.
        popup.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(popup.adapter.getData().get(0), selected[0]);
        assertEquals(selected[0].getId(), selected[0].getStickersKey());
    }
}
