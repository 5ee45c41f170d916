package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.owen.im.ImPeer;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.net.listener.manager.NetworkManager;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.Store;

/** The single chat screen of one account against the local server, with a second account online. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    private LocalServerSession session;
    private String bobUid;
    private String bobToken;
    private ImPeer bob;
    private ActivityController<SingleChatActivity> controller;

    @Before
    public void signInBoth() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        session = new LocalServerSession();
        Store.Account account = new Store.Account();
        account.uid = String.valueOf(session.server.store.nextUid++);
        account.userName = "bob";
        account.nickname = "Bob";
        session.server.store.accounts.put(account.uid, account);
        Store.Token token = new Store.Token();
        token.token = Store.newId();
        token.uid = account.uid;
        token.kind = "api";
        token.expireAt = System.currentTimeMillis() + 600000;
        session.server.store.tokens.put(token.token, token);
        bobUid = account.uid;
        bobToken = token.token;

        JIMSdk.getInstance().getConfig().setUserUid(session.uid).setNickname("Alice").setToken(session.token);
        SPUtil.getInstance().put("keyDao", "0123456789abcdef");
        DbManager.instance = null;
        DbManager.getInstance().init(app, "im", session.uid);
        // the tables are made on the single background thread
        CountDownLatch tablesMade = new CountDownLatch(1);
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                tablesMade.countDown();
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }
        });
        assertTrue(tablesMade.await(10, TimeUnit.SECONDS));
        // a validated network, as the IM client checks before it connects
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NetworkManager.getInstance().init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        TcpHttpClient.addDefaultHeader("token", session.token);
        OIM.getInstance().getConnectionManager().login(session.uid, session.token);
        String address = "127.0.0.1:" + session.server.tcpPort();
        OIM.getInstance().getConnectionManager().connect(address, Collections.singletonList(address));
        LocalServerSession.waitFor("alice online", () -> session.server.im().isOnline(session.uid));

        bob = new ImPeer(session.server.tcpPort());
        bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessage)
                .setAuthMessage(IMAuthMessage.newBuilder().setMsgId("b1").setToken(bobToken).setUserId(bobUid)).build());
        assertEquals(10000, bob.receive(IMMessage.DataType.IMAuthMessageAck, 5000).getAuthMessageAck().getCode());
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        bob.close();
        OIM.getInstance().getConnectionManager().disconnect();
        OIM.instance = null;
        session.stop();
    }

    private SingleChatActivity openChat() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SingleChatActivity.class);
        intent.putExtra("chatId", bobUid);
        intent.putExtra("chatName", "Bob");
        controller = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        return controller.get();
    }

    /** The next chat message Bob gets from Alice within the time (helper reminders are skipped), or null. */
    private IMMessage fromAlice(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            // the screen's send runs through main-thread posts
            shadowOf(Looper.getMainLooper()).idle();
            IMMessage message = bob.receive(IMMessage.DataType.IMChatMessage, 100);
            if (message != null && session.uid.equals(message.getChatMessage().getFrom())) {
                return message;
            }
        }
        return null;
    }

    private static void type(SingleChatActivity chat, String text) {
        EditText input = chat.mBinding.chatBottomBar.getInput();
        input.setText(text);
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_iv).performClick();
    }

    @Test
    public void aTypedTextReachesTheOtherAccount() throws Exception {
        SingleChatActivity chat = openChat();
        type(chat, "hello bob");

        IMMessage received = fromAlice(10000);
        assertNotNull(received);
        assertEquals(session.uid, received.getChatMessage().getFrom());
        assertEquals("hello bob", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
        // the row stands in the chat and the input is cleared
        LocalServerSession.waitFor("the row", () -> chat.chatAdapter.getItemCount() == 1);
        assertEquals("", chat.mBinding.chatBottomBar.getInput().getText().toString());
    }

    @Test
    public void aBlankTextIsRefused() throws Exception {
        SingleChatActivity chat = openChat();
        type(chat, "   ");

        assertEquals(chat.getString(web.app.library.chat.R.string.chat_send_empty), ShadowToast.getTextOfLatestToast());
        assertNull(fromAlice(1000));
        assertTrue(session.server.store.messages.values().stream().noneMatch(m -> session.uid.equals(m.fromUid)));
    }

    @Test
    public void pullingDownPagesInOlderHistory() throws Exception {
        long start = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 20; i++) {
            MsgBean message = MsgBean.obtainTextMsg(bobUid, 0, TextMsgContent.obtain("m" + i));
            message.setsMsgId("h" + i);
            message.setMeSend(false);
            message.setFromRealUid(bobUid);
            message.setLocalSendTime(start + i * 1000L);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, bobUid);
        }
        SingleChatActivity chat = openChat();
        // the newest page first
        LocalServerSession.waitFor("the newest page", () -> chat.chatAdapter.getItemCount() == 16);
        assertEquals("h5", chat.chatAdapter.getFirstMessage().getsMsgId());
        assertEquals("h20", chat.chatAdapter.getMessageAt(15).getsMsgId());

        chat.mBinding.srlMsg.q();
        LocalServerSession.waitFor("the older page", () -> chat.chatAdapter.getItemCount() >= 20);
        assertEquals("h1", chat.chatAdapter.getFirstMessage().getsMsgId());
        // the server's (empty) answer delivers the same page again: no row is listed twice
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, chat.chatAdapter.getItemCount());
    }

    @Test
    public void aRecalledMessageIsTakenBackOnTheOtherSide() throws Exception {
        SingleChatActivity chat = openChat();
        type(chat, "take it back");
        IMMessage sent = fromAlice(10000);
        assertNotNull(sent);
        String sMsgId = sent.getChatMessage().getSMsgId();
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && sMsgId.equals(chat.chatAdapter.getMessageAt(0).getsMsgId()));

        // menu 292 of the row's long-press menu, then the confirmation
        BaseChatActivity.copyMessage(chat, chat.chatAdapter.getMessageAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        chat.getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_withdraw_content_sure_tv).performClick();

        IMMessage recall = fromAlice(10000);
        assertNotNull(recall);
        assertEquals(IMChatMessage.MessageType.BackMessage, recall.getChatMessage().getMType());
        assertEquals(sMsgId, recall.getChatMessage().getBackDelMessage().getSMsgId());
        LocalServerSession.waitFor("the recall row", () -> chat.chatAdapter.getMessageAt(0).getMessageType() == 8);
    }
}
