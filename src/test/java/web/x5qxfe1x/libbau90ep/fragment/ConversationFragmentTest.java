/*
 * Runs the Messages tab against a local server on loopback. One offline text message from a peer
 * is seeded in the server store, then the IM client logs in and, once the fragment is attached,
 * connects. The fragment's adapter is polled until the peer's conversation shows one unread
 * message. The row's name, text and unread badge are then checked, and the pin entry in the
 * long-press menu is clicked until the row is first and marked top. stop() disconnects, clears the
 * IM and database singletons and stops the server, so no state leaks into later tests.
 */
package web.x5qxfe1x.libbau90ep.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import cn.fenrovio.im.R;

import com.fenrovio.base.LocalServerSession;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.IMChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import localserver.LocalServer;
import localserver.Store;

/**
 * The Messages tab against the local server: a message from a friend becomes an unread conversation
 * row, and pinning it from the long-press menu moves it first.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private LocalServer server;

    /** The list position of the conversation with this peer, or -1. */
    private static int rowOf(ConversationFragment conversations, String peerUid) {
        for (int i = 0; i < conversations.adapter.getData().size(); i++) {
            // The conversation id of this one-to-one chat is compared with the peer's uid, which
            // is how the test identifies the row.
            if (peerUid.equals(conversations.adapter.getData().get(i).getConversationInfo().getConversation().getConversationId())) {
                return i;
            }
        }
        return -1;
    }

    @After
    public void stop() {
        // The connection is closed before the singletons are cleared, so no live link to the
        // server outlives the test.
        if (OIM.instance != null && OIM.getInstance().getConnectionManager() != null) {
            OIM.getInstance().getConnectionManager().disconnect();
        }
        OIM.instance = null;
        DbManager.instance = null;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aMessageFromAFriendShowsAsAnUnreadConversationThatCanBePinned() throws Exception {
        // Both ports are given as 0 and the port actually bound is read back through tcpPort()
        // when connecting.
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        Store.Account me = LocalServerSession.account(server, "me", "me");
        Store.Account peer = LocalServerSession.account(server, "peer", "peer");
        String token = LocalServerSession.token(server, me.uid);
        Store.Message waiting = new Store.Message();
        waiting.sMsgId = "s-1";
        waiting.msgId = "c-1";
        waiting.fromUid = peer.uid;
        waiting.to = me.uid;
        waiting.mType = IMChatMessage.MessageType.TextMessage_VALUE;
        waiting.sendTime = System.currentTimeMillis();
        waiting.nick = "peer";
        waiting.content = TextMsgContent.toJson(TextMsgContent.obtain("hi there")).getBytes(StandardCharsets.UTF_8);
        // The message is stored under its server id and queued under the recipient's uid in the
        // offline map. It is delivered when that user connects rather than pushed live.
        server.store.messages.put(waiting.sMsgId, waiting);
        server.store.offline.put(me.uid, new ArrayList<>(Collections.singletonList(waiting.sMsgId)));

        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        LocalServerSession.validatedNetwork();
        OIM.instance = null;
        OIM oim = OIM.getInstance();
        oim.initDefault(app, null);
        oim.getConnectionManager().login(me.uid, token);
        TcpHttpClient.addDefaultHeader("token", token);
        LocalServerSession.openStore(me.uid);
        ContactEntity friend = new ContactEntity();
        friend.setFriendUserUID(peer.uid);
        friend.setNickname("peer");
        // The remark Pat differs from the nickname peer, so the name asserted on the row shows
        // that the remark is used.
        friend.setRemarks("Pat");
        DbManager.getInstance().getContactManager().insertContact(friend);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConversationFragment conversations = ConversationFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();

        String address = "127.0.0.1:" + server.tcpPort();
        // The connection is made only after the fragment has been added, so the offline message
        // arrives while the list is already showing.
        oim.getConnectionManager().connect(address, Collections.singletonList(address));
        LocalServerSession.waitFor("the conversation row", () -> rowOf(conversations, peer.uid) >= 0
                && conversations.adapter.getData().get(rowOf(conversations, peer.uid)).getConversationInfo().getUnreadCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        View row = conversations.binding.fragmentConversationRv.getLayoutManager()
                .findViewByPosition(conversations.adapter.toAdapterPosition(rowOf(conversations, peer.uid)));
        assertEquals("Pat", ((TextView) row.findViewById(R.id.item_conversation_name_tv)).getText().toString());
        assertEquals("hi there", ((TextView) row.findViewById(R.id.item_conversation_content_tv)).getText().toString());
        TextView unread = row.findViewById(R.id.item_conversation_unread_tv);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        // pinning from the long-press menu goes through the server and moves the row first
        HttpClient.setUseTcp(true);   // API calls ride the IM connection, as after the boot
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu entry is found by its label in the window's view tree. The text view may not be
        // clickable itself, so the loop climbs to its nearest clickable ancestor.
        View pin = viewShowing(activity.getWindow().getDecorView(), activity.getString(R.string.conversation_pin));
        while (!pin.isClickable() && pin.getParent() instanceof View) {
            pin = (View) pin.getParent();
        }
        pin.performClick();
        // The pin request goes to the server over the IM connection, and the list is polled until
        // the peer's row is at index 0 with its top flag set.
        LocalServerSession.waitFor("the pinned row first", () -> rowOf(conversations, peer.uid) == 0
                && conversations.adapter.getData().get(0).getConversationInfo().isTop());
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the label, or null
     * when none does.
     */
    private static View viewShowing(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewShowing(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
