/*
 * Checks that MediaMsgHistoryFragment lists only a chat's media. Setup resets the OIM singleton,
 * logs in as user 1001 and opens that user's local store. The test then writes an image message
 * and a text message for peer 2002, attaches the fragment for that peer, waits until its adapter
 * has rows, and expects just the image.
 */
package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The media tab of a chat's history lists its pictures and videos, not its texts. */
@RunWith(RobolectricTestRunner.class)
public class MediaMsgHistoryFragmentTest {

    @Before
    public void openDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Utils is initialised with the application before OIM starts.
        Utils.init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        // Opens user 1001's local store, the one the messages below are inserted into through
        // OIM's database manager.
        LocalServerSession.openStore("1001");
    }

    @Test
    public void listsTheChatsPictures() throws Exception {
        MsgBean picture = MsgBean.obtainImageMsg("2002", 0, ImageMsgContent.obtain(640, 480, 1234, "img/a.jpg", "img/a_t.jpg"));
        picture.setsMsgId("s1");
        // Both messages come from the logged-in user, so they belong to the user's chat with peer
        // 2002.
        picture.setFromRealUid("1001");
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(picture, "2002");
        MsgBean text = MsgBean.obtainTextMsg("2002", 0, TextMsgContent.obtain("hello"));
        text.setsMsgId("s2");
        text.setFromRealUid("1001");
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(text, "2002");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        MediaMsgHistoryFragment fragment = MediaMsgHistoryFragment.newInstance("2002", false, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The adapter is checked for null first, since it may not exist yet when polling starts.
        LocalServerSession.waitFor("the media list", () -> fragment.adapter != null && !fragment.adapter.getData().isEmpty());

        // Two messages were stored, but one row is listed: the text message is left out.
        assertEquals(1, fragment.adapter.getData().size());
        assertEquals(1, fragment.adapter.getData().get(0).getMessageType());
    }
}
