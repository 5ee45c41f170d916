package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.google.protobuf.ByteString;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The single chat screen of one account against the local server, with a second account online. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    private TwoAccounts accounts;
    private ActivityController<SingleChatActivity> controller;

    @Before
    public void signInBoth() throws Exception {
        accounts = new TwoAccounts();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private SingleChatActivity openChat() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SingleChatActivity.class);
        intent.putExtra("chatId", accounts.bobUid);
        intent.putExtra("chatName", "Bob");
        controller = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aTypedTextReachesTheOtherAccount() throws Exception {
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "hello bob");

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(accounts.aliceUid, received.getChatMessage().getFrom());
        assertEquals("hello bob", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
        // the row stands in the chat and the input is cleared
        LocalServerSession.waitFor("the row", () -> chat.chatAdapter.getItemCount() == 1);
        assertEquals("", chat.mBinding.chatBottomBar.getInput().getText().toString());
    }

    @Test
    public void aTextFromTheOtherAccountShowsInTheOpenChat() throws Exception {
        SingleChatActivity chat = openChat();
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("c1").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("hi alice")))))
                .build());

        LocalServerSession.waitFor("the received row", () -> chat.chatAdapter.getItemCount() == 1);
        MessageModel row = chat.chatAdapter.getMessageAt(0);
        assertFalse(row.isMeSend());
        assertEquals("hi alice", ((MsgTextContent) row.getMessageTypeBaseModel()).getText());
    }

    @Test
    public void theSignInHelpersReminderReadsAsTextFromANamedContact() throws Exception {
        // the local server reminds at the day's first IM login
        LocalServerSession.waitFor("the reminder", () -> OIM.getInstance().imCore.getDbManager().getSqlMessage()
                .getLocalLatestMsg(localserver.Store.SIGN_IN_HELPER, false, null) != null);
        MessageModel last = com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils.toMessageModel(OIM.getInstance()
                .imCore.getDbManager().getSqlMessage().getLocalLatestMsg(localserver.Store.SIGN_IN_HELPER, false, null));
        assertEquals("Sign in today for 10 points", web.im.app.utils.NotificationHelper.getInstance()
                .buildContentText(ApplicationProvider.getApplicationContext(), last).toString());
        assertEquals("Sign-in Helper", last.getSenderNickName());
    }

    @Test
    public void aBlankTextIsRefused() throws Exception {
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "   ");

        assertEquals(chat.getString(web.app.library.chat.R.string.chat_send_empty), ShadowToast.getTextOfLatestToast());
        assertNull(accounts.bobGetsFromAlice(1000));
        assertTrue(accounts.session.server.store.messages.values().stream().noneMatch(m -> accounts.aliceUid.equals(m.fromUid)));
    }

    @Test
    public void pullingDownPagesInOlderHistory() throws Exception {
        long start = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 20; i++) {
            MsgBean message = MsgBean.obtainTextMsg(accounts.bobUid, 0, TextMsgContent.obtain("m" + i));
            message.setsMsgId("h" + i);
            message.setMeSend(false);
            message.setFromRealUid(accounts.bobUid);
            message.setLocalSendTime(start + i * 1000L);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, accounts.bobUid);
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
        TwoAccounts.type(chat, "take it back");
        IMMessage sent = accounts.bobGetsFromAlice(10000);
        assertNotNull(sent);
        String sMsgId = sent.getChatMessage().getSMsgId();
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && sMsgId.equals(chat.chatAdapter.getMessageAt(0).getsMsgId()));

        // menu 292 of the row's long-press menu, then the confirmation
        BaseChatActivity.copyMessage(chat, chat.chatAdapter.getMessageAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        chat.getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_withdraw_content_sure_tv).performClick();

        IMMessage recall = accounts.bobGetsFromAlice(10000);
        assertNotNull(recall);
        assertEquals(IMChatMessage.MessageType.BackMessage, recall.getChatMessage().getMType());
        assertEquals(sMsgId, recall.getChatMessage().getBackDelMessage().getSMsgId());
        LocalServerSession.waitFor("the recall row", () -> chat.chatAdapter.getMessageAt(0).getMessageType() == 8);
    }

    /** The tappable view that shows the text, in any window of the screen. */
    private static View tappable(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAutomaticDeletionChosenIsKeptByTheServer() throws Exception {
        SingleChatActivity chat = openChat();
        chat.mBinding.ivChatSchedule.performClick();
        View root = chat.getWindow().getDecorView();
        LocalServerSession.waitFor("the choices", () -> tappable(root, "After 7 days") != null);
        tappable(root, "After 7 days").performClick();

        LocalServerSession.waitFor("the saved choice", () -> accounts.session.server.store.schedules.containsValue(7));
        String saved = chat.getString(web.app.library.chat.R.string.chat_schedule_saved);
        LocalServerSession.waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOtherAccountsReadShowsOnTheSentMessage() throws Exception {
        // the role's "show read" switch, as the role config saves it
        com.blankj.utilcode.util.SPUtil.getInstance().put("role_show_read", "true", true);
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "read me");
        assertNotNull(accounts.bobGetsFromAlice(10000));
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getsMsgId() != null);
        assertFalse(chat.chatAdapter.getMessageAt(0).isRead());

        // Bob opens the chat: his app marks it read
        accounts.bobCalls("/biz/dialogs/setReadTag", "{\"peerUid\":\"" + accounts.aliceUid + "\",\"value\":0}");

        LocalServerSession.waitFor("the read mark", () -> chat.chatAdapter.getMessageAt(0).isRead());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        web.app.lib.chat.viewholder.BaseMessageHolder row = (web.app.lib.chat.viewholder.BaseMessageHolder)
                chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(0);
        assertEquals(web.x5qxfe1x.libbau90ep.chat.R.drawable.ic_check_box_checked_read,
                shadowOf(row.statusImageView.getDrawable()).getCreatedFromResId());
    }
}
