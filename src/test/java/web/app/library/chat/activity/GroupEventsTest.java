/*
 * Robolectric tests in which Bob, the owner of a two-member group, calls the local server's group
 * endpoints while Alice's group chat screen and IM store are checked for the outcome. Each test
 * starts from the group made in setUp. openChat builds the chat screen and returns only after it
 * has loaded, and bob() sends Bob's request and asserts it succeeded. line() polls the open chat's
 * messages for a system line of a given display type. The controller field holds the current
 * screen so that teardown can destroy it before the accounts close.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.google.gson.JsonParser;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.Store;
import web.app.lib.chat.utils.MessageExtUtils;
import web.im.app.utils.NotificationHelper;

/** A group's events in a member's app: Bob, the owner, acts through the local server; Alice's app follows. */
@RunWith(RobolectricTestRunner.class)
public class GroupEventsTest {

    private TwoAccounts accounts;
    private Store.Group group;
    private ActivityController<GroupChatActivity> controller;

    @Before
    public void aGroupOfTwo() throws Exception {
        accounts = new TwoAccounts();
        group = accounts.groupOfTwo("300400600", 0);
    }

    @After
    public void stop() throws Exception {
        // A test may already have destroyed the screen itself, so the guard stops teardown from
        // pausing, stopping and destroying it a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private GroupChatActivity openChat() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupChatActivity.class)
                .putExtra("chatId", group.groupId).putExtra("chatName", "team");
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        GroupChatActivity chat = controller.get();
        // Both waits finish before the screen is handed back, so Bob's later events reach a chat
        // that already has its group entity and opening history.
        LocalServerSession.waitFor("the group's info", () -> chat.groupEntity != null);
        TwoAccounts.awaitOpeningHistory();
        return chat;
    }

    private String bob(String path, String json) throws Exception {
        // The placeholders GID and ALICE in the JSON body are replaced with this group's id and
        // Alice's uid, so "{\"groupId\":\"GID\"}" is sent as "{\"groupId\":\"300400600\"}".
        String reply = accounts.bobCalls(path, json.replace("GID", group.groupId).replace("ALICE", accounts.aliceUid));
        // The server's whole reply is the assertion message, so a failed call shows what came back
        // instead of code 10000.
        assertTrue(reply, reply.contains("\"code\":10000"));
        return reply;
    }

    /** The chat's system line of that display type, once shown. */
    private static MessageModel line(GroupChatActivity chat, int displayType) throws Exception {
        // A one-element array lets the polling lambda hand its match out. Once set, it stays set
        // for the rest of the wait.
        MessageModel[] found = new MessageModel[1];
        LocalServerSession.waitFor("the line " + displayType, () -> {
            for (MessageModel m : chat.messages) {
                // Type 100 marks a system line. The loop runs over the whole list, so the last
                // matching line is the one returned.
                if (m.getMessageType() == 100 && m.getDisplayType() == displayType) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aSwitchShowsItsLineAlsoReadBackFromTheHistory() throws Exception {
        GroupChatActivity chat = openChat();
        bob("/biz/group/joinGroupStatus", "{\"groupId\":\"GID\",\"status\":1}");

        MessageModel shown = line(chat, 213);
        assertEquals("\"Bob\" turned on join verification",
                MessageExtUtils.buildSystemMessageText(shown, true, false, null).toString());

        controller.pause().stop().destroy();
        OIM.getInstance().getMessageManager().removeMessages(group.groupId, new String[]{accounts.bobUid});
        line(openChat(), 213);
    }

    @Test
    public void aRenameRetitlesTheOpenChat() throws Exception {
        GroupChatActivity chat = openChat();
        bob("/biz/group/groupName", "{\"groupId\":\"GID\",\"groupName\":\"Book club\"}");

        // startsWith lets the wait pass even if other text follows the group name in the title.
        LocalServerSession.waitFor("the new title", () -> chat.mBinding.tvNickname.getText().toString().startsWith("Book club"));
        line(chat, 210);
        assertEquals("Book club", OIM.getInstance().getGroupInfoManager().getGroup(group.groupId).getGroupName());
    }

    @Test
    public void removedFromTheGroupItsChatCloses() throws Exception {
        GroupChatActivity chat = openChat();
        bob("/biz/group/kickGroupMember", "{\"groupId\":\"GID\",\"groupMemberUidList\":[\"ALICE\"]}");

        // Being removed must do two things: finish the open chat and drop the group from Alice's
        // local group info.
        LocalServerSession.waitFor("the chat closed", chat::isFinishing);
        LocalServerSession.waitFor("the group forgotten", () -> OIM.getInstance().getGroupInfoManager().getGroup(group.groupId) == null);
    }

    @Test
    public void aMutedGroupTakesTheInputAway() throws Exception {
        GroupChatActivity chat = openChat();
        bob("/biz/group/groupForbidSendMsg", "{\"groupId\":\"GID\",\"status\":1}");

        // The mute tip is shown in the view with this id, taken from another module's resources.
        TextView tip = chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.tv_private_chat);
        LocalServerSession.waitFor("the mute tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(web.app.lib.chat.R.string.chat_group_estoppel), tip.getText().toString());
        line(chat, 207);
    }

    @Test
    public void aNewGroupWithAliceIsHersAtOnce() throws Exception {
        // The group is created with only Alice in the member list; Bob is the caller.
        String reply = bob("/biz/group/createGroup", "{\"memberList\":[{\"userUid\":\"ALICE\"}]}");
        // The new group's id is read from the reply's data.groupId.
        String groupId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("groupId").getAsString();

        // The wait also needs a last message on the conversation, because the assertions below
        // read it.
        LocalServerSession.waitFor("the group's conversation", () -> {
            ConversationEntity c = OIM.getInstance().getConversationManager().getConversation(groupId);
            return c != null && c.getLastMessage() != null;
        });
        ConversationEntity conversation = OIM.getInstance().getConversationManager().getConversation(groupId);
        // Display type 200 is the invitation line whose text is checked next.
        assertEquals(200, conversation.getLastMessage().getDisplayType());
        // the group's row on the Messages tab, from the stored conversation, reads as the chat line
        assertEquals("\"Bob\" invited \"Alice\" to the group", NotificationHelper.getInstance().buildContentText(
                ApplicationProvider.getApplicationContext(),
                new ConversationInfoEx(new ConversationInfo(conversation), conversation.getDialogType()).getMsgBean()).toString());
        // With no name given, the group's name joins the members' names with "、".
        assertEquals("Bob、Alice", OIM.getInstance().getGroupInfoManager().getGroup(groupId).getGroupName());
    }
}
