package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.model.message.TextMsgContent;
import com.google.protobuf.ByteString;
import com.owen.im.proto.message.BackDelMessage;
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

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.Store;
import web.app.lib.chat.api.ScheduleSetInfoApi;
import web.app.lib.chat.utils.MessageExtUtils;
import web.im.app.utils.NotificationHelper;

/** The group chat screen of a plain member, with the owner online. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private TwoAccounts accounts;
    private Store.Group group;
    private ActivityController<GroupChatActivity> controller;

    @Before
    public void aGroupOfTwo() throws Exception {
        accounts = new TwoAccounts();
        group = accounts.groupOfTwo("300400500", System.currentTimeMillis());
        // no send of an earlier test in this process counts against the send-rate limit
        com.fenrovio.base.utils.SpManager.getInstance().putSendTime(group.groupId, 0);
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private GroupChatActivity openChat() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupChatActivity.class);
        intent.putExtra("chatId", group.groupId);
        intent.putExtra("chatName", "team");
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        GroupChatActivity chat = controller.get();
        LocalServerSession.waitFor("the group's info", () -> chat.groupEntity != null);
        TwoAccounts.awaitOpeningHistory();
        return chat;
    }

    @Test
    public void aMembersTextReachesTheGroup() throws Exception {
        GroupChatActivity chat = openChat();
        TwoAccounts.type(chat, "hi team");

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(ChatType.GroupChat, received.getChatMessage().getCType());
        assertEquals(group.groupId, received.getChatMessage().getTo());
        assertEquals("hi team", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
    }

    @Test
    public void aMutedGroupShowsTheMuteTipInsteadOfTheInput() throws Exception {
        group.isGroupForbid = 1;
        GroupChatActivity chat = openChat();

        TextView tip = chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.tv_private_chat);
        LocalServerSession.waitFor("the mute tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(web.app.lib.chat.R.string.chat_group_estoppel), tip.getText().toString());
        assertEquals(View.GONE, chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.area_chat).getVisibility());
    }

    @Test
    public void anAdminsScheduledDeletionClearsTheOlderMessages() throws Exception {
        group.members.get(accounts.aliceUid).role = 1;
        GroupChatActivity chat = openChat();
        MessageModel old = new MessageModel();
        old.setChatId(group.groupId);
        old.setMsgTime(System.currentTimeMillis() - 3 * 86_400_000L);
        MessageModel recent = new MessageModel();
        recent.setChatId(group.groupId);
        recent.setMsgTime(System.currentTimeMillis());
        chat.messages.add(old);
        chat.messages.add(recent);

        // what the header's schedule picker sends for one day
        AtomicBoolean saved = new AtomicBoolean();
        HttpEngine.requestWithoutLifecycle(new ScheduleSetInfoApi().setUserUid(accounts.aliceUid)
                        .setPeerUid(group.groupId).setDialogType(2).setFreq(1),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        saved.set(true);
                    }
                });
        LocalServerSession.waitFor("the schedule saved", saved::get);
        chat.refreshGroupInfo(false);

        LocalServerSession.waitFor("the older message cleared", () -> !chat.messages.contains(old));
        assertTrue(chat.messages.contains(recent));
    }

    @Test
    public void recallsNameWhoRecalledWhoseMessage() throws Exception {
        GroupChatActivity chat = openChat();
        bobSends(IMChatMessage.newBuilder().setMsgId("g1").setMType(IMChatMessage.MessageType.TextMessage)
                .setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("oops")))));
        LocalServerSession.waitFor("Bob's row", () -> chat.chatAdapter.getItemCount() == 1);
        bobSends(IMChatMessage.newBuilder().setMsgId("g2").setMType(IMChatMessage.MessageType.BackMessage)
                .setBackDelMessage(BackDelMessage.newBuilder().setSMsgId(chat.chatAdapter.getMessageAt(0).getsMsgId())));
        LocalServerSession.waitFor("Bob's recall", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getMessageType() == 8);
        assertEquals("\"Bob\" recalled a message", MessageExtUtils.buildRecallText(chat.chatAdapter.getMessageAt(0), true, false).toString());

        // Bob, the owner, recalls Alice's message
        TwoAccounts.type(chat, "mine");
        LocalServerSession.waitFor("Alice's row", () -> chat.chatAdapter.getItemCount() == 2
                && !android.text.TextUtils.isEmpty(chat.chatAdapter.getMessageAt(1).getsMsgId()));
        bobSends(IMChatMessage.newBuilder().setMsgId("g3").setMType(IMChatMessage.MessageType.BackMessage)
                .setBackDelMessage(BackDelMessage.newBuilder().setSMsgId(chat.chatAdapter.getMessageAt(1).getsMsgId()).setExt(accounts.aliceUid)));
        LocalServerSession.waitFor("the owner's recall", () -> chat.chatAdapter.getItemCount() == 2
                && chat.chatAdapter.getMessageAt(1).getMessageType() == 8);
        assertEquals("\"Bob\" recalled your message", MessageExtUtils.buildRecallText(chat.chatAdapter.getMessageAt(1), true, false).toString());
    }

    @Test
    public void anOwnersRecallReadAtLoginNamesWhoRecalledWhoseMessage() throws Exception {
        // Carol's message in the group, which Bob, the owner, recalls while Alice is logged out
        Store.Account carol = LocalServerSession.account(accounts.session.server, "carol", "Carol");
        Store.Member member = new Store.Member();
        member.uid = carol.uid;
        group.members.put(carol.uid, member);
        Store.Message message = new Store.Message();
        message.sMsgId = "s-carol";
        message.msgId = "c-carol";
        message.fromUid = carol.uid;
        message.to = group.groupId;
        message.chatType = 1;
        message.sendTime = System.currentTimeMillis();
        message.nick = "Carol";
        message.content = TextMsgContent.toJson(TextMsgContent.obtain("carol's")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        accounts.session.server.store.messages.put(message.sMsgId, message);
        OIM.getInstance().getConnectionManager().disconnect();
        LocalServerSession.waitFor("alice offline", () -> !accounts.session.server.im().isOnline(accounts.aliceUid));
        bobSends(IMChatMessage.newBuilder().setMsgId("g4").setMType(IMChatMessage.MessageType.BackMessage)
                .setBackDelMessage(BackDelMessage.newBuilder().setSMsgId(message.sMsgId).setExt(carol.uid)));
        LocalServerSession.waitFor("the recall kept", () -> message.deletedFor.contains("*"));

        // Alice logs in again: the recall comes from her offline messages and the conversation list
        OIM.getInstance().getConnectionManager().login(accounts.aliceUid, accounts.session.token);
        String address = "127.0.0.1:" + accounts.session.server.tcpPort();
        OIM.getInstance().getConnectionManager().connect(address, java.util.Collections.singletonList(address));
        String line = "\"Bob\" recalled a message from \"Carol\"";
        LocalServerSession.waitFor("the Messages row", () -> {
            ConversationEntity row = OIM.getInstance().getConversationManager().getConversation(group.groupId);
            return row != null && line.equals(NotificationHelper.getInstance().buildContentText(ApplicationProvider.getApplicationContext(),
                    new ConversationInfoEx(new ConversationInfo(row), row.getDialogType()).getMsgBean()).toString());
        });
        GroupChatActivity chat = openChat();
        LocalServerSession.waitFor("the chat line", () -> chat.chatAdapter.getItemCount() > 0 && line.equals(
                MessageExtUtils.buildRecallText(chat.chatAdapter.getMessageAt(chat.chatAdapter.getItemCount() - 1), true, false).toString()));
    }

    /** Bob's message to the group, as his app sends it. */
    private void bobSends(IMChatMessage.Builder message) throws Exception {
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage).setChatMessage(message
                .setFrom(accounts.bobUid).setTo(group.groupId).setToUid(group.groupId).setCType(ChatType.GroupChat).setNick("Bob")).build());
    }

    @Test
    public void aMemberPickedAfterTheAtSignIsMentionedInTheText() throws Exception {
        GroupChatActivity chat = openChat();
        LocalServerSession.waitFor("the input", () ->
                chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.area_chat).getVisibility() == View.VISIBLE);
        android.widget.EditText input = chat.mBinding.chatBottomBar.getInput();
        input.setText("@");
        input.setSelection(1);
        // the member picker's choice
        chat.insertAtPicker(new web.app.lib.chat.pop.MessageAtPickerPopup.AtPickerVO(accounts.bobUid, "", "Bob"));
        input.append("lunch?");
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_iv).performClick();

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        TextMsgContent text = TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8());
        // the mention stands as a placeholder for the uid, the name in the @ list
        assertEquals("\u000B" + accounts.bobUid + "\u000Blunch?", text.getContent());
        assertEquals(accounts.bobUid, text.getAtUsers().get(0).getUid());
        assertEquals("Bob", text.getAtUsers().get(0).getName().trim());
    }
}
