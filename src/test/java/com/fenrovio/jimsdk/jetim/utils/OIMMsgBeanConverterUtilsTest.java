/*
 * Checks OIMMsgBeanConverterUtils, which converts the IM core's MsgBean into the screens'
 * MessageModel and back. The first test runs end to end: an offline text waiting on a local server
 * is delivered after login and connect, and the stored row is converted with the sender named by
 * the contact's remark. The other tests build models by hand. One checks that a recall's fields
 * survive toMsgBean and fillMessageTypeContent; the other checks how the read and deleted statuses
 * convert. Teardown disconnects, clears the IM and DbManager singletons, and stops the server only
 * if the test started one.
 */
package com.fenrovio.jimsdk.jetim.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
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
import com.owen.im.proto.message.IMChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import localserver.LocalServer;
import localserver.Store;

/** MsgBean (IM core) ⇄ MessageModel (screens). */
@RunWith(RobolectricTestRunner.class)
public class OIMMsgBeanConverterUtilsTest {

    private LocalServer server;

    @After
    public void stop() {
        // Only the first test starts OIM and a server, so each is checked before teardown touches
        // it.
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
        Store.Account me = LocalServerSession.account(server, "me", "me");
        Store.Account peer = LocalServerSession.account(server, "peer", "peer");
        String token = LocalServerSession.token(server, me.uid);
        // a message from the peer waits on the server until this user logs in
        Store.Message waiting = new Store.Message();
        waiting.sMsgId = "s-1";
        waiting.msgId = "c-1";
        waiting.fromUid = peer.uid;
        waiting.to = me.uid;
        waiting.mType = IMChatMessage.MessageType.TextMessage_VALUE;
        waiting.sendTime = System.currentTimeMillis();
        waiting.nick = "peer";
        // The content bytes are the text message's JSON in UTF-8, so the converted model can yield
        // "hi there".
        waiting.content = TextMsgContent.toJson(TextMsgContent.obtain("hi there")).getBytes(StandardCharsets.UTF_8);
        server.store.messages.put(waiting.sMsgId, waiting);
        // Both maps are filled: the message under its server id, and the recipient's offline list
        // pointing at that id.
        server.store.offline.put(me.uid, new ArrayList<>(Collections.singletonList(waiting.sMsgId)));

        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        LocalServerSession.validatedNetwork();
        OIM.instance = null;
        OIM oim = OIM.getInstance();
        oim.initDefault(app, null);
        oim.getConnectionManager().login(me.uid, token);
        // The store is opened and the contact with remark "Pat" is inserted before connect, so the
        // remark is in place when the message is converted.
        LocalServerSession.openStore(me.uid);
        ContactEntity friend = new ContactEntity();
        friend.setFriendUserUID(peer.uid);
        friend.setNickname("peer");
        friend.setRemarks("Pat");
        DbManager.getInstance().getContactManager().insertContact(friend);

        String address = "127.0.0.1:" + server.tcpPort();
        oim.getConnectionManager().connect(address, Collections.singletonList(address));
        // The row is looked up with the peer's uid as the chat and s-1 as the server message id;
        // the wait ends once delivery has written it.
        LocalServerSession.waitFor("the message row", () -> oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer.uid, "s-1") != null);

        MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer.uid, "s-1"));

        assertEquals(peer.uid, model.getChatId());
        assertEquals(peer.uid, model.getSenderId());
        assertFalse(model.isMeSend());
        assertFalse(model.isGroup());
        // The contact's remark takes precedence over the message's nick "peer" for the sender
        // name.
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
        // Type 8 is set together with a MsgRecallContent body, and the conversion below is
        // expected to yield a BackMsgContent from it.
        model.setMessageType(8);
        model.setMessageTypeBaseModel(recall);

        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
        BackMsgContent back = bean.getBackMsgContent();
        assertEquals("s-9", back.getsMsgId());
        assertEquals("u-3", back.getGroupOperatedId());
        assertEquals("Carl", back.getGroupOperatedNick());
        assertTrue(back.isGroupOperate());
        // Chat type 1 on the model comes out as message mode 1 on the bean.
        assertEquals(1, bean.getMessage_mode());

        MessageModel back2 = new MessageModel();
        // Only the bean feeds an empty model here. The round trip therefore shows that the role
        // flags and the operated nick were carried inside BackMsgContent.
        OIMMsgBeanConverterUtils.fillMessageTypeContent(bean, back2);
        MsgRecallContent again = (MsgRecallContent) back2.getMessageTypeBaseModel();
        assertEquals("s-9", again.getsMsgId());
        assertEquals("Carl", again.getGroupOperatedNick());
        assertTrue(again.isSelfRoleOwner());
        assertFalse(again.isSelfBeOperated());
    }

    @Test
    public void aReadSentMessageStaysReadAndADeletedOneDeleted() {
        MessageModel read = new MessageModel();
        read.setMsgStatus(7);
        read.setRead(true);
        // Status 7 with read set converts to send status 4 on the bean.
        assertEquals(4, OIMMsgBeanConverterUtils.toMsgBean(read).getSendStatus());

        MessageModel deleted = new MessageModel();
        deleted.setMsgStatus(6);
        // Status 6 converts to bean msgStatus 0; the read case above is checked on sendStatus
        // instead.
        assertEquals(0, OIMMsgBeanConverterUtils.toMsgBean(deleted).getMsgStatus());
    }
}
