/*
 * Runs the per-user SQLite store under Robolectric through IMCore's DBManager, opened for a user
 * id and closed at the end of each test. One test writes an image message, builds its conversation
 * and last-message row from it, then reads all three back and deletes them. The other writes text
 * messages to two peers and checks that the cross-conversation keyword search finds only the
 * matching ones.
 */
package com.owen.im.internal.connect.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.db.model.SearchMsgModel;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The per-user database: tables from the upgrade scripts, messages and conversations written and
 *  read back. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void aMessageAndItsConversationRoundTrip() {
        Application app = ApplicationProvider.getApplicationContext();
        // The token set on IMCore is the same user id later passed to open, so the database opened
        // belongs to that user.
        IMCore imCore = new IMCore().setContext(app).setToken("100100");
        DBManager db = imCore.getDbManager();
        db.open(app, "100100");

        MsgBean image = MsgBean.obtainImageMsg("100101", 0, ImageMsgContent.obtain(640, 480, 1234, "img/a.jpg", "img/a_t.jpg"));
        image.setsMsgId("s1");
        db.getSqlMessage().insertMsg(image, "100101");
        // The conversation is built from the incoming message, which gives it one unread message.
        // updateConversationLastMessage then records this message as the conversation's last one.
        ConversationEntity conversation = db.getSqlConversation().updateConversationByMsg(image, "100101", "", "", true);
        db.updateConversationLastMessage(conversation, image);

        MsgBean read = db.getSqlMessage().getMsgBySMsgId("100101", "s1");
        // Width and net path read back from the stored row show that the image content survives a
        // write and a read.
        assertEquals(640, read.getImageMsgContent().getWidth());
        assertEquals("img/a.jpg", read.getImageMsgContent().getNetPath());
        ConversationEntity stored = db.getSqlConversation().getConversation("100101");
        assertEquals(1, stored.getUnReadCount());
        assertEquals("s1", stored.getLastMessage().getsMsgId());

        // resetUnReadMsgNum returns the updated entity, so its count can be checked without
        // another query.
        assertEquals(0, db.getSqlConversation().resetUnReadMsgNum("100101", 0).getUnReadCount());
        db.getSqlConversation().deleteConversations(db.getSqlConversation().queryAll());
        assertNull(db.getSqlConversation().getConversation("100101"));
        // Deleting the conversations also leaves no last-message row for the peer.
        assertNull(db.getSqlConversationLastMessage().getLastMsgBean("100101"));
        db.close();
    }

    @Test
    public void keywordSearchFindsTextInEveryConversation() {
        Application app = ApplicationProvider.getApplicationContext();
        IMCore imCore = new IMCore().setContext(app).setToken("100200");
        DBManager db = imCore.getDbManager();
        db.open(app, "100200");
        // Two of the three texts contain "lunch", one sent to each peer. The third, also sent to
        // 100202, does not, so a correct search gives two results covering both peers.
        String[] texts = {"lunch at noon", "see you at lunch", "nothing here"};
        String[] peers = {"100201", "100202", "100202"};
        for (int i = 0; i < texts.length; i++) {
            MsgBean text = MsgBean.obtainTextMsg(peers[i], 0, TextMsgContent.obtain(texts[i]));
            text.setsMsgId("t" + i);
            db.getSqlMessage().insertMsg(text, peers[i]);
        }

        List<SearchMsgModel> found = db.getSqlMessage().searchChatHistory("lunch");

        assertEquals(2, found.size());
        Set<String> peersFound = new HashSet<>();
        for (SearchMsgModel model : found) {
            // All the inserted messages are one-to-one chats, so no result may be flagged as a
            // group.
            assertFalse(model.isGroup());
            peersFound.add(model.getMsgBean().getTargetId());
        }
        assertEquals(new HashSet<>(Arrays.asList("100201", "100202")), peersFound);
        db.close();
    }
}
