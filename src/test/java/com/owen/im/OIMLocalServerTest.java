/*
 * Runs the IM SDK end to end against a local server started fresh for each test. Before each test
 * two accounts are made and the OIM singleton is rebuilt. A connect listener records status codes,
 * with disconnects stored as negated codes, and the token header is set before the client logs in
 * and connects. Tests then drive sends, recalls, deletions, group reads, server pushes and syncs,
 * often with ImPeer as the second user. Results are checked by polling the client's database, the
 * server's store or listener records. After each test the link, singleton, header and server are
 * torn down.
 */
package com.owen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SDKSPUtils;

import com.fenrovio.base.LocalServerSession;
import com.google.protobuf.ByteString;
import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.callback.interfaces.GroupGetMemberInfoListener;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.listener.ConnectListener;
import com.owen.im.internal.listener.ConversationUpdateListener;
import com.owen.im.internal.listener.FriendStatusChangeListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.manager.ThreadManager;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import localserver.FriendApi;
import localserver.LocalServer;
import localserver.Store;

/** The IM SDK against the local server: connect, key exchange, login, send with ack, receive with
 *  ack, server pushes (a friend's doings among them), history pages and the conversation list sync. */
@RunWith(RobolectricTestRunner.class)
public class OIMLocalServerTest {

    private LocalServer server;
    /**
     * Index 0 holds the uid and index 1 a token issued for it; peer has the same layout.
     */
    private String[] me;
    private String[] peer;
    /**
     * Copy-on-write because the connect listener appends from SDK threads while the test thread
     * reads the list.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    /**
     * Makes an account whose name and second argument are both the given name, then issues a token
     * for its uid.
     */
    private String[] user(String name) {
        String uid = LocalServerSession.account(server, name, name).uid;
        return new String[]{uid, LocalServerSession.token(server, uid)};
    }

    @Before
    public void connectAndLogin() throws Exception {
        // A new server per test keeps accounts, messages and groups from leaking between tests.
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        me = user("me");
        peer = user("peer");
        Application app = ApplicationProvider.getApplicationContext();
        LocalServerSession.validatedNetwork();
        // Dropping the static instance makes getInstance build a new OIM for this test.
        OIM.instance = null;
        OIM oim = OIM.getInstance();
        oim.initDefault(app, null);
        oim.getConnectionManager().addListener(new ConnectListener() {
            @Override
            public void onStatusChange(int statusCode) {
                statuses.add(statusCode);
            }

            @Override
            public void onDisconnect(int code, String message) {
                // Negating keeps disconnects apart from status codes, so a disconnect with code 2
                // is stored as -2 and does not satisfy a check for status 2.
                statuses.add(-code);
            }
        });
        // as the app does after its login: API calls over the IM link carry the token header
        TcpHttpClient.addDefaultHeader("token", me[1]);
        oim.getConnectionManager().login(me[0], me[1]);
        String address = "127.0.0.1:" + server.tcpPort();
        // The one address is given both as the target and as the whole address list.
        oim.getConnectionManager().connect(address, Collections.singletonList(address));
        // Both sides must agree: the server sees the user online and the client has reported
        // status 1.
        LocalServerSession.waitFor("login", () -> server.im().isOnline(me[0]) && statuses.contains(1));
    }

    @After
    public void stop() {
        OIM.getInstance().getConnectionManager().disconnect();
        OIM.instance = null;
        // a token header left behind would go with a later test's IM-link requests
        TcpHttpClient.removeDefaultHeader("token");
        server.stop();
    }

    @Test
    public void aDroppedLinkIsReconnectedAndLoggedInAgain() throws Exception {
        // Cleared so the checks below see only what follows the drop.
        statuses.clear();
        server.im().dropToken(me[1]);
        LocalServerSession.waitFor("the drop", () -> statuses.contains(2));
        // The new login must come after the drop: [2, 1] passes because lastIndexOf(1) is 1 and
        // indexOf(2) is 0, while [2] alone gives -1 > 0 and keeps waiting.
        LocalServerSession.waitFor("the new login", () -> server.im().isOnline(me[0]) && statuses.lastIndexOf(1) > statuses.indexOf(2));
    }

    @Test
    public void theConnectionStateAndServerAddressAreTheLinks() {
        OIM oim = OIM.getInstance();
        // as the app does: the public IP and the heartbeat interval are handed in
        oim.setAppKey("203.0.113.9");
        oim.setHeartbeatInterval(30);
        // 1 is the status the setup's login wait already required, so the link must still report
        // it.
        assertEquals(1, oim.getConnectionState());
        assertEquals("127.0.0.1:" + server.tcpPort(), oim.getServerAddress());
    }

    /** Sends a text to the peer through the SDK and waits for its ack. */
    private MsgBean sendText(String text) throws Exception {
        OIM oim = OIM.getInstance();
        List<MsgBean> succeeded = new CopyOnWriteArrayList<>();
        // A new listener is added for the peer on each call. It passes the message on unchanged
        // through onPreprocess and records onSendSuccess, which ends the wait.
        oim.getMessageManager().addSendMessageListener(peer[0], new SendMessageListener() {
            @Override
            public void onSendStart(MsgBean msgBean, PreprocessingCallback callback) {
                callback.onPreprocess(msgBean);
            }

            @Override
            public void onSendSuccess(MsgBean msgBean) {
                succeeded.add(msgBean);
            }

            @Override
            public void onSendFailed(MsgBean msgBean, Throwable throwable) {
            }
        });
        MsgBean message = MsgBean.obtainTextMsg(peer[0], 0, TextMsgContent.obtain(text));
        oim.getMessageManager().sendMessage(message);
        LocalServerSession.waitFor("the ack", () -> !succeeded.isEmpty());
        // The row is read back by client sequence, so its send status and server id are the ones
        // written after the ack.
        return oim.imCore.getDbManager().getSqlMessage().getMsgByClientSeq(peer[0], message.getClientSeq());
    }

    @Test
    public void aSentMessageIsAcknowledgedWithTheServerId() throws Exception {
        MsgBean stored = sendText("hello");
        assertEquals(2, stored.getSendStatus());
        // The server id on the stored row is the key into the server's message map.
        Store.Message onServer = server.store.messages.get(stored.getsMsgId());
        assertEquals(me[0], onServer.fromUid);
        // The server holds the text content's JSON as UTF-8 bytes, which TextMsgContent.from
        // parses back.
        assertEquals("hello", TextMsgContent.from(new String(onServer.content, StandardCharsets.UTF_8)).getContent());
    }

    @Test
    public void aDirectSendToAChatWithASendListenerGoesOutOnlyAsPreprocessed() throws Exception {
        OIM oim = OIM.getInstance();
        List<MsgBean> succeeded = new CopyOnWriteArrayList<>();
        // as the chat screen does: the listener's preprocessing (an upload, say) hands on the message as it is to go out
        oim.getMessageManager().addSendMessageListener(peer[0], new SendMessageListener() {
            @Override
            public void onSendStart(MsgBean msgBean, PreprocessingCallback callback) {
                MsgBean preprocessed = MsgBean.obtainTextMsg(msgBean.getTargetId(), 0, TextMsgContent.obtain("preprocessed"));
                // The replacement carries the original client sequence, and the server's copy must
                // hold its text, not "raw".
                preprocessed.setClientSeq(msgBean.getClientSeq());
                callback.onPreprocess(preprocessed);
            }

            @Override
            public void onSendSuccess(MsgBean msgBean) {
                succeeded.add(msgBean);
            }

            @Override
            public void onSendFailed(MsgBean msgBean, Throwable throwable) {
            }
        });
        MsgBean message = MsgBean.obtainTextMsg(peer[0], 0, TextMsgContent.obtain("raw"));
        // The direct send path must still go through the listener's preprocessing for the peer.
        oim.getMessageManager().sendMessageDirect(message);
        LocalServerSession.waitFor("the ack", () -> !succeeded.isEmpty());
        // The server id comes from the message the success callback received, not from the one
        // passed to sendMessageDirect.
        Store.Message onServer = server.store.messages.get(succeeded.get(0).getsMsgId());
        assertEquals("preprocessed", TextMsgContent.from(new String(onServer.content, StandardCharsets.UTF_8)).getContent());
    }

    @Test
    public void aRecalledMessageGivesWayToARecallNotice() throws Exception {
        OIM oim = OIM.getInstance();
        MsgBean sent = sendText("oops");
        // The result callback is ignored; the outcome is read from the database.
        oim.getMessageManager().withdrawMessage(sent, (isSuccess, code, msg) -> {
        });
        // the server echoes the recall; the original row is hidden and a recall row (type 8) stands in the chat
        LocalServerSession.waitFor("the recall", () -> oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer[0], sent.getsMsgId()) == null
                && oim.imCore.getDbManager().getSqlMessage().getMsgList(peer[0], 10).size() == 1);
        List<MsgBean> chat = oim.imCore.getDbManager().getSqlMessage().getMsgList(peer[0], 10);
        assertEquals(1, chat.size());
        assertEquals(8, chat.get(0).getMessageType());
        // The recall row's back-message content points at the recalled message's server id.
        assertEquals(sent.getsMsgId(), chat.get(0).getBackMsgContent().getsMsgId());
    }

    @Test
    public void deletedMessagesGoHereAndForTheUserOnTheServer() throws Exception {
        OIM oim = OIM.getInstance();
        MsgBean sent = sendText("delete me");
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // One message is deleted with false as the second argument, and the callback records only
        // the success flag.
        oim.getMessageManager().deleteMultipleMessages(Collections.singletonList(sent), false, (list, isSuccess) -> results.add(isSuccess));
        LocalServerSession.waitFor("the delete", () -> !results.isEmpty());
        assertTrue(results.get(0));
        assertTrue(oim.imCore.getDbManager().getSqlMessage().getMsgList(peer[0], 10).isEmpty());
        // On the server the message is kept but lists this user in deletedFor.
        assertTrue(server.store.messages.get(sent.getsMsgId()).deletedFor.contains(me[0]));
    }

    @Test
    public void groupInfoAndMembersComeFromTheServer() throws Exception {
        // The group is written straight into the server's store: me as owner with role 2, peer
        // with role 0, both with the current time as their update time.
        Store.Group group = new Store.Group();
        group.groupId = "200300400";
        group.groupName = "team";
        group.ownerUid = me[0];
        for (String uid : new String[]{me[0], peer[0]}) {
            Store.Member member = new Store.Member();
            member.uid = uid;
            member.role = uid.equals(me[0]) ? 2 : 0;
            member.latestUpdateTime = System.currentTimeMillis();
            group.members.put(uid, member);
        }
        server.store.groups.put(group.groupId, group);
        OIM oim = OIM.getInstance();

        List<GroupEntity> loaded = new CopyOnWriteArrayList<>();
        // Only onLoaded is recorded; the local-load, unavailable and failure callbacks do nothing.
        oim.getGroupInfoManager().fetchGroupInfo(group.groupId, new GroupGetInfoListener() {
            @Override
            public void onLocalLoaded(GroupEntity groupEntity) {
            }

            @Override
            public void onLoaded(GroupEntity groupEntity) {
                loaded.add(groupEntity);
            }

            @Override
            public void onGroupUnavailable(GroupEntity groupEntity, int status) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        LocalServerSession.waitFor("the group", () -> !loaded.isEmpty());
        // After onLoaded the group's name can be read back through getGroup by id.
        assertEquals("team", oim.getGroupInfoManager().getGroup(group.groupId).getGroupName());

        List<List> members = new CopyOnWriteArrayList<>();
        oim.getGroupMemberManager().refreshMember(group.groupId, new GroupGetMemberListener() {
            @Override
            public void onSuccess(List groupMemberList) {
                members.add(groupMemberList);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // Every list the callback reports is kept, and any one holding both members ends the wait.
        LocalServerSession.waitFor("the members", () -> members.stream().anyMatch(list -> list.size() == 2));
        assertNotNull(oim.getGroupMemberManager().getMember(group.groupId, peer[0]));
    }

    @Test
    public void aGroupsActiveSwitchIsStored() {
        // Only the id is set, and the group is saved to the local database alone before the switch
        // is written and read back.
        GroupEntity group = new GroupEntity();
        group.setGroupId("200300401");
        OIM.getInstance().imCore.getDbManager().getSqlGroup().saveGroup(group);
        OIM.getInstance().getGroupInfoManager().setActiveEnabled("200300401", true);
        assertTrue(OIM.getInstance().getGroupInfoManager().getGroup("200300401").isActiveEnabled());
    }

    @Test
    public void aServerRefusalReachesTheCallerWithItsCode() throws Exception {
        Store.Group group = new Store.Group();
        // This id is also used by the local-only group test above; each test starts with a new
        // server and a rebuilt client.
        group.groupId = "200300401";
        Store.Member member = new Store.Member();
        member.uid = me[0];
        // The group holds only me, so asking for peer's member info is refused with code 41002 and
        // the message "not in group".
        group.members.put(me[0], member);
        server.store.groups.put(group.groupId, group);
        List<String> failures = new CopyOnWriteArrayList<>();
        OIM.getInstance().getGroupMemberManager().getGroupMemberInfo(group.groupId, peer[0], new GroupGetMemberInfoListener() {
            @Override
            public void onSuccess(GroupMember groupMember) {
            }

            @Override
            public void onFail(int code, String msg) {
                failures.add(code + " " + msg);
            }
        });
        LocalServerSession.waitFor("the refusal", () -> !failures.isEmpty());
        assertEquals(List.of("41002 not in group"), failures);
    }

    @Test
    public void aReceivedMessageIsStoredCountedAndAcknowledged() throws Exception {
        // the conversation sync the login starts is done first: a server list read before this
        // message and written after it would set the count the message then adds to
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getPool();
        // A pool with no running task and an empty queue marks the sync as finished.
        LocalServerSession.waitFor("the login's conversation sync", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The peer signs in on its own socket, and try-with-resources closes it after the checks.
        try (ImPeer sender = ImPeer.signedIn(server.tcpPort(), peer[0], peer[1])) {
            sender.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(IMChatMessage.newBuilder().setMsgId("c1").setFrom(peer[0]).setTo(me[0]).setToUid(me[0])
                            .setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage).setNick("peer")
                            .setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("hi there")))))
                    .build());
            // The server's ack to the sender carries the server id used to find the client's row.
            IMMessage ack = sender.receive(IMMessage.DataType.IMChatMessageACK, 5000);
            String sMsgId = ack.getChatMessageAck().getSMsgId();

            OIM oim = OIM.getInstance();
            LocalServerSession.waitFor("the message row", () -> oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer[0], sMsgId) != null);
            MsgBean stored = oim.imCore.getDbManager().getSqlMessage().getMsgBySMsgId(peer[0], sMsgId);
            assertEquals("hi there", TextMsgContent.from(stored.getContent()).getContent());
            // The row is stored as incoming, not as sent by this client.
            assertFalse(stored.isMeSend());
            LocalServerSession.waitFor("the conversation", () -> {
                ConversationEntity c = oim.imCore.getDbManager().getSqlConversation().getConversation(peer[0]);
                // Exactly 1 means this single message was counted once.
                return c != null && c.getUnReadCount() == 1;
            });
            // the client acknowledged delivery, so nothing is kept for a later login
            LocalServerSession.waitFor("the delivery ack", () -> !server.store.offline.getOrDefault(me[0], new ArrayList<>()).contains(sMsgId));
        }
    }

    @Test
    public void aServerPushPinsTheConversation() throws Exception {
        OIM oim = OIM.getInstance();
        ConversationEntity conversation = new ConversationEntity();
        conversation.setPeerUid(peer[0]);
        // The conversation is saved locally first so the push finds a row to pin.
        oim.imCore.getDbManager().getSqlConversation().saveConversation(conversation);
        // A sync push for me about peer with 8, an empty string and true; the row's pinned time
        // must then rise above zero.
        server.im().sync(me[0], 8, peer[0], "", true);
        LocalServerSession.waitFor("the pin", () -> oim.imCore.getDbManager().getSqlConversation().getConversation(peer[0]).getPinnedTime() > 0);
    }

    @Test
    public void historyAndConversationListComeFromTheServer() throws Exception {
        OIM oim = OIM.getInstance();
        try (ImPeer sender = ImPeer.signedIn(server.tcpPort(), peer[0], peer[1])) {
            sender.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(IMChatMessage.newBuilder().setMsgId("c2").setFrom(peer[0]).setTo(me[0]).setToUid(me[0])
                            .setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                            .setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("old news")))))
                    .build());
            // The ack is awaited before the peer's socket is closed.
            sender.receive(IMMessage.DataType.IMChatMessageACK, 5000);
        }
        LocalServerSession.waitFor("the message row", () -> !oim.imCore.getDbManager().getSqlMessage().getMsgList(peer[0], 10).isEmpty());

        // a fresh device: no local rows; the conversation list and a history page come from the server
        oim.imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(peer[0]);
        oim.imCore.getDbManager().getSqlConversation().deleteConversations(oim.imCore.getDbManager().getSqlConversation().queryAll());
        // The stored last sync time for this user is reset to 0, so the coming sync does not start
        // from the time the login's sync left.
        SDKSPUtils.getInstance().put("conversation_lastSyncTime_" + me[0], 0L);
        // Draining the main looper runs any work the deletions and the reset posted before the
        // listener is added.
        shadowOf(Looper.getMainLooper()).idle();

        List<List> synced = new CopyOnWriteArrayList<>();
        oim.getConversationManager().addListener(new ConversationUpdateListener() {
            @Override
            public void onConversationChanged(String sessionId, String msg) {
            }

            @Override
            public void onConversationListChanged(int type, List list) {
                // Only lists reported with type 3 are kept for the wait below.
                if (type == 3) {
                    synced.add(list);
                }
            }

            @Override
            public void onFail(int sid, String cmd) {
            }
        });
        oim.getConversationManager().syncConversations();
        // The wait ends only when a type-3 list names the peer and the conversation row is back in
        // the database.
        LocalServerSession.waitFor("the conversation list", () -> synced.stream().anyMatch(list -> list.stream()
                .anyMatch(c -> peer[0].equals(((ConversationEntity) c).getPeerUid())))
                && oim.imCore.getDbManager().getSqlConversation().getConversation(peer[0]) != null);

        // The predicate passed to historyPages is true when a page holds the "old news" text.
        LocalServerSession.historyPages(peer[0], list -> list.stream()
                .anyMatch(m -> "old news".equals(TextMsgContent.from(((MsgBean) m).getContent()).getContent())));
    }

    /** A POST to the server's HTTP API as the user, with a new token of theirs (another device). */
    private void post(String uid, String path, String json) {
        String token;
        // The token is issued while holding the store's lock, as the friend setup below does when
        // it writes to the store.
        synchronized (server.store) {
            token = LocalServerSession.token(server, uid);
        }
        // The call goes straight to the server's router without a socket, and a response text
        // containing 10000 counts as success.
        assertTrue(server.router.dispatch(new localserver.Call(server, "POST", path,
                Map.of("token", token, "Content-Type", "application/json"), json, null)).text().contains("10000"));
    }

    @Test
    public void aFriendsAcceptanceRemovalAndRequestReachTheUser() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        OIM.getInstance().getMessageManager().setFriendStatusChangeListener(new FriendStatusChangeListener() {
            @Override
            public void onFriendAdded(String userId) {
                // Each label records which callback fired: onFriendAdded is logged as a request,
                // onFriendRemoved as a removal and onFriendBlocked as an acceptance.
                events.add("request " + userId);
            }

            @Override
            public void onFriendRemoved(String userId) {
                events.add("removed " + userId);
            }

            @Override
            public void onFriendBlocked(String userId) {
                events.add("accepted " + userId);
            }
        });
        // The peer's requests all name me as the friend.
        String other = "{\"friendUserUid\":\"" + me[0] + "\"}";
        // Me asks peer, then peer verifies, deletes and asks me back; three events are expected.
        post(me[0], "/biz/friend/addFriend", "{\"friendUserUid\":\"" + peer[0] + "\"}");
        post(peer[0], "/biz/friend/friendReqVerify", other);
        post(peer[0], "/biz/friend/deleteFriend", other);
        post(peer[0], "/biz/friend/addFriend", other);
        LocalServerSession.waitFor("the friend events", () -> events.size() == 3);
        // a request is told by its key, under which the app keeps its row
        String request = server.store.friendRequests.get(server.store.friendRequests.size() - 1).hashKey;
        // The order checked is acceptance, removal, then the new request, which is named by its
        // key rather than by a uid.
        assertEquals(List.of("accepted " + peer[0], "removed " + peer[0], "request " + request), events);
    }

    @Test
    public void aMessagePinnedByTheOtherSideReloadsTheChatsPins() throws Exception {
        MsgBean sent = sendText("pin me");
        List<String> updated = new CopyOnWriteArrayList<>();
        // The listener is handed a chat id, and the peer's id must arrive after the peer pins the
        // message.
        OIM.getInstance().getMessageManager().setSingleTopMessageUpdateListener(updated::add);
        // The pin comes from the peer, the other side of the chat, with msgStatus 1 and the sent
        // message's server id.
        post(peer[0], "/biz/dialogs/setMsgTop", "{\"smsgId\":\"" + sent.getsMsgId() + "\",\"msgStatus\":1}");
        LocalServerSession.waitFor("the pin", () -> updated.contains(peer[0]));
    }

    @Test
    public void aFriendsImLoginAndLogoutReachTheUser() throws Exception {
        synchronized (server.store) {
            // Friendship is written both ways straight into the store, under its lock.
            FriendApi.newFriend(server.store, me[0], peer[0], 1);
            FriendApi.newFriend(server.store, peer[0], me[0], 1);
        }
        // This local list hides the field of the same name for the rest of the method.
        List<String> statuses = new CopyOnWriteArrayList<>();
        OIM.getInstance().getMessageManager().addOnlineStatusChangedListener((userId, online, extra) ->
                statuses.add(userId + " " + online + " " + extra));
        // Signing in and closing at once should give exactly one online and one offline event.
        ImPeer.signedIn(server.tcpPort(), peer[0], peer[1]).close();
        LocalServerSession.waitFor("online and offline", () -> statuses.size() == 2);
        // The online event's extra is a JSON with the peer's ip and an empty area, and the offline
        // event's extra is an empty string.
        assertEquals(List.of(peer[0] + " true {\"ip\":\"127.0.0.1\",\"area\":\"\"}", peer[0] + " false "), statuses);
    }

    @Test
    public void aReadAllOnAnotherDeviceClearsTheUnreadCounts() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getPool();
        // As in the received-message test, the login's sync is allowed to finish first so that its
        // server list cannot overwrite the count this message sets.
        LocalServerSession.waitFor("the login's conversation sync", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        OIM oim = OIM.getInstance();
        try (ImPeer sender = ImPeer.signedIn(server.tcpPort(), peer[0], peer[1])) {
            sender.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(IMChatMessage.newBuilder().setMsgId("c3").setFrom(peer[0]).setTo(me[0]).setToUid(me[0])
                            .setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                            .setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("unread")))))
                    .build());
            LocalServerSession.waitFor("the unread message", () -> {
                ConversationEntity c = oim.imCore.getDbManager().getSqlConversation().getConversation(peer[0]);
                return c != null && c.getUnReadCount() == 1;
            });
        }
        // The read-all is posted as me with a new token, as from another device, and the client
        // must then list no unread conversations.
        post(me[0], "/biz/dialogs/readAllMessage", "{}");
        LocalServerSession.waitFor("the counts cleared", () -> oim.imCore.getDbManager().getSqlConversation().getAllUnReadList().isEmpty());
    }
}
