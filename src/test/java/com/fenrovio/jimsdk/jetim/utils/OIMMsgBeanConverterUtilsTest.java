package com.fenrovio.jimsdk.jetim.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.BackMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.net.listener.manager.NetworkManager;
import com.owen.im.proto.message.IMChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.Store;

/** MsgBean (IM core) ⇄ MessageModel (screens). */
@RunWith(RobolectricTestRunner.class)
public class OIMMsgBeanConverterUtilsTest {

    private LocalServer server;

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Store.Account account(String name) {
        Store.Account account = new Store.Account();
        account.uid = String.valueOf(server.store.nextUid++);
        account.userName = name;
        account.nickname = name;
        server.store.accounts.put(account.uid, account);
        return account;
    }

    @After
    public void stop() {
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
    public void aReceivedTextBecomesAMessageModelNamedByTheRemark() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        Store.Account me = account("me");
        Store.Account peer = account("peer");
        Store.Token token = new Store.Token();
        token.token = Store.newId();
        token.uid = me.uid;
        token.kind = "im";
        token.expireAt = System.currentTimeMillis() + 600000;
        server.store.tokens.put(token.token, token);
        // a message from the peer waits on the server until this user logs in
        Store.Message waiting = new Store.Message();
        waiting.sMsgId = "s-1";
        waiting.msgId = "c-1";
        waiting.fromUid = peer.uid;
        waiting.to = me.uid;
        waiting.mType = IMChatMessage.MessageType.TextMessage_VALUE;
        waiting.sendTime = System.currentTimeMillis();
        waiting.nick = "peer";
        waiting.content = TextMsgContent.toJson(TextMsgContent.obtain("hi there")).getBytes(StandardCharsets.UTF_8);
        server.store.messages.put(waiting.sMsgId, waiting);
        server.store.offline.put(me.uid, new ArrayList<>(Collections.singletonList(waiting.sMsgId)));

        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NetworkManager.getInstance().init(app);
        OIM.instance = null;
        OIM oim = OIM.getInstance();
        oim.initDefault(app, null);
        oim.getConnectionManager().login(me.uid, token.token);
        SPUtil.getInstance().put("keyDao", "0123456789abcdef");
        DbManager.instance = null;
        DbManager.getInstance().init(app, "im", me.uid);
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
        ContactEntity friend = new ContactEntity();
        friend.setFriendUserUID(peer.uid);
        friend.setNickname("peer");
        friend.setRemarks("Pat");
        DbManager.getInstance().getContactManager().insertContact(friend);

        String address = "127.0.0.1:" + server.tcpPort();
        oim.getConnectionManager().connect(address, Collections.singletonList(address));
        waitFor("the message row", () -> oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer.uid, "s-1") != null);

        MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer.uid, "s-1"));

        assertEquals(peer.uid, model.getChatId());
        assertEquals(peer.uid, model.getSenderId());
        assertFalse(model.isMeSend());
        assertFalse(model.isGroup());
        assertEquals("Pat", model.getSenderNickName());
        assertEquals("hi there", ((MsgTextContent) model.getMessageTypeBaseModel()).getContent());
    }

    @Test
    public void aRecallKeepsEveryFieldThroughTheImMessage() {
        MsgRecallContent recall = new MsgRecallContent();
        recall.setsMsgId("s-9");
        recall.setGroupOperate(true);
        recall.setGroupOperatedId("u-3");
        recall.setGroupOperatedNick("Carl");
        recall.setSelfBeOperated(false);
        recall.setSelfRoleOwner(true);
        recall.setShow(true);
        MessageModel model = new MessageModel();
        model.setChatId("g-1");
        model.setChatType(1);
        model.setMessageType(8);
        model.setMessageTypeBaseModel(recall);

        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
        BackMsgContent back = bean.getBackMsgContent();
        assertEquals("s-9", back.getsMsgId());
        assertEquals("u-3", back.getGroupOperatedId());
        assertEquals("Carl", back.getGroupOperatedNick());
        assertTrue(back.isGroupOperate());
        assertEquals(1, bean.getMessage_mode());

        MessageModel back2 = new MessageModel();
        OIMMsgBeanConverterUtils.fillMessageTypeContent(bean, back2);
        MsgRecallContent again = (MsgRecallContent) back2.getMessageTypeBaseModel();
        assertEquals("s-9", again.getsMsgId());
        assertEquals("Carl", again.getGroupOperatedNick());
        assertTrue(again.isSelfRoleOwner());
        assertFalse(again.isSelfBeOperated());
    }
}
