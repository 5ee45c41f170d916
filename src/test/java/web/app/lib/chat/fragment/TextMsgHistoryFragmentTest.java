/*
 * Checks searching a chat's text history through TextMsgHistoryFragment. Setup resets the OIM
 * singleton, logs in as user 1001, saves a local profile and opens the local store. store writes
 * text messages from that user to peer 2002, and searchFor attaches the fragment, types the query
 * and fires the search action. The tests check the matching rows, the shown text of a match at the
 * end of a message, and that a refresh after a search does not duplicate rows.
 */
package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import web.x5qxfe1x.libbau90ep.chat.R;

/** Searching a chat's history by a word lists the text messages that contain it. */
@RunWith(RobolectricTestRunner.class)
public class TextMsgHistoryFragmentTest {

    /**
     * Kept as the controller, not just the activity, so closeHost can take the host through pause,
     * stop and destroy.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void openDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        // Gson builds the profile from JSON holding only the user id; the nickname is set after,
        // and the profile is saved before any fragment loads.
        UserInfoApi.UserInfo me = new Gson().fromJson("{\"userUid\":\"1001\"}", UserInfoApi.UserInfo.class);
        me.setNickname("Alice");
        SpManager.getInstance().saveUserInfo(me);
        LocalServerSession.openStore("1001");
    }

    @After
    public void closeHost() {
        // the fragment observes the app-wide sender-pick event until its host is destroyed
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    /**
     * Every stored message goes to peer 2002 from user 1001, the chat each search runs on, and the
     * seq becomes the message's server id.
     */
    private static void store(String seq, String text) {
        MsgBean message = MsgBean.obtainTextMsg("2002", 0, TextMsgContent.obtain(text));
        message.setsMsgId(seq);
        message.setFromRealUid("1001");
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, "2002");
    }

    /** The history screen's text tab, searched for the query. */
    private TextMsgHistoryFragment searchFor(String query) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        TextMsgHistoryFragment fragment = TextMsgHistoryFragment.newInstance("2002", false, "", false, false, false, false);
        // commitNow creates the fragment's views at once, so binding is ready for the lines that
        // follow.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.binding.chatHistorySearchEdt.setText(query);
        // Firing the search action on the field starts the search; setting the text alone is not
        // what triggers it in this test.
        fragment.binding.chatHistorySearchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return fragment;
    }

    @Test
    public void searchListsTheMatchingTexts() throws Exception {
        store("s1", "lunch at noon");
        store("s2", "see you tomorrow");

        TextMsgHistoryFragment fragment = searchFor("lunch");
        LocalServerSession.waitFor("the matches", () -> !fragment.adapter.getData().isEmpty());

        // Only s1 contains "lunch", so exactly one row is listed and its id is s1.
        assertEquals(1, fragment.adapter.getData().size());
        assertEquals("s1", fragment.adapter.getData().get(0).getsMsgId());
    }

    @Test
    public void aMatchEndingTheTextIsShownReadable() throws Exception {
        store("s1", "we meet after the concert");

        TextMsgHistoryFragment fragment = searchFor("concert");
        // The test waits for a row view rather than for adapter data, because it reads what the
        // row actually displays.
        LocalServerSession.waitFor("the row", () -> fragment.binding.chatHistoryTextRv.findViewById(R.id.item_chat_history_content_tv) != null);

        TextView content = fragment.binding.chatHistoryTextRv.findViewById(R.id.item_chat_history_content_tv);
        // The displayed text must still end with the whole message when the match is its last
        // word, rather than being cut.
        assertTrue(content.getText().toString().endsWith("we meet after the concert"));
    }

    @Test
    public void refreshAfterASearchListsEachMatchOnce() throws Exception {
        store("s1", "lunch at noon");
        TextMsgHistoryFragment fragment = searchFor("lunch");
        LocalServerSession.waitFor("the match", () -> !fragment.adapter.getData().isEmpty());
        // s3 is stored after the first results are listed, so only a new load can show it.
        store("s3", "lunch moved to one");

        fragment.onRefresh(fragment.binding.srlRefresh);
        // The wait stops at two or more rows, and the assertion then requires exactly two: s1 must
        // not appear twice after the refresh.
        LocalServerSession.waitFor("the refreshed matches", () -> fragment.adapter.getData().size() >= 2);

        assertEquals(2, fragment.adapter.getData().size());
    }
}
