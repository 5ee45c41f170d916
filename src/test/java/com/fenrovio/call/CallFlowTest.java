/*
 * Runs call flows between alice, the signed-in app user, and bob, plus carol in one test, all of
 * them accounts on a LocalServer started fresh for each test. signInAndConnect() stores alice's
 * login, points every HTTP client at the server, connects her IM link over TCP and binds the
 * keep-alive service. stop() closes pages, float windows, CallManager and the link, which are
 * process-wide. Peers act through CallPeer, which receives call messages on their own link, and
 * through peerCalls(), which posts with their token. Alice acts through CallAbilityManager,
 * EasyFloat popups, and pages built from intents recorded on home.
 */
package com.fenrovio.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenrovio.base.LocalServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.call.activityex.CallGroupAudioActivity;
import com.fenrovio.call.activityex.CallSingleAudioActivity;
import com.fenrovio.call.activityex.CallSingleVideoActivity;
import com.fenrovio.call.service.CallKeepLiveService;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.google.gson.Gson;
import com.lzf.easyfloat.EasyFloat;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.ConversationSyncTask;
import com.owen.im.internal.connect.http.task.callback.ConversationCallback;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.listener.ConversationUpdateListener;
import com.owen.im.internal.model.message.call.CallMemberDTO;
import com.owen.im.manager.ThreadManager;
import com.owen.im.proto.message.NetCallMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import localserver.Store;
import web.app.lib.chat.utils.MessageExtUtils;
import web.im.app.utils.NotificationHelper;

/** Calls between the app's user and a second account, through the local server. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    /**
     * New for each test, so accounts, groups and calls never carry over from one test to the next.
     */
    private LocalServer server;
    /**
     * Each account is the pair that user() returns: index 0 holds the uid, index 1 the token.
     */
    private String[] alice;
    private String[] bob;
    /**
     * A plain activity that the call code starts pages from; its shadow records those starts.
     */
    private Activity home;
    /**
     * Every controller opened, home included, so that stop() can close each one.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /**
     * Robolectric records activity starts without running them, so tests pass the captured intent
     * here; the controller is kept for stop().
     */
    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller;
    }

    /**
     * Creates the account on the server and returns its uid together with a token for it.
     */
    private String[] user(String name) {
        String uid = LocalServerSession.account(server, name, name).uid;
        return new String[]{uid, LocalServerSession.token(server, uid)};
    }

    /** What the other party does, with its own token, as its app would. */
    private void peerCalls(String path, String token, String json) throws Exception {
        // Posts as the peer, with the peer's own token header, outside the app's HTTP clients.
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json;charset=utf-8").header("token", token)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        String body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        // Accepts a body holding "data":true or a "callId" field, the two reply forms these posts
        // get. The body is the failure message, so a refusal shows what the server said.
        assertTrue(body, body.contains("\"data\":true") || body.contains("\"callId\""));
    }

    @Before
    public void signInAndConnect() throws Exception {
        // The tenant code here is the same one set on LatMHttpUtils below.
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        alice = user("alice");
        bob = user("bob");
        Application app = ApplicationProvider.getApplicationContext();
        // UtilCode's helpers need the application before any of them runs.
        Utils.init(app);
        // the signed-in user, as after login
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + alice[0] + "\",\"token\":\"" + alice[1] + "\"}", LoginModel.class);
        // The login goes into both the SDK's SpManager and the app's SpManager, which are separate
        // classes with separate stores.
        com.fenrovio.jimsdk.utils.SpManager.getInstance().saveLoginInfo(login);
        SpManager.getInstance().saveLoginInfo(login);
        UserInfoApi.UserInfo info = new Gson().fromJson("{\"userUid\":\"" + alice[0] + "\"}", UserInfoApi.UserInfo.class);
        info.setNickname("alice");
        SpManager.getInstance().saveUserInfo(info);
        // The app's store, the IM SDK config and HttpEngine all get the same base URL, so every
        // request reaches this test's server.
        SpManager.getInstance().setBaseUrl(server.baseUrl());
        JIMSdk.getInstance().getConfig().setContext(app).getHttpConfig().setBaseUrl(server.baseUrl());
        LatMHttpUtils.tenantCode = "tenant-t";
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
        // The IM database opens under alice's uid.
        DbManager.getInstance().init(app, "im", alice[0]);
        // the IM link, on a validated network
        LocalServerSession.validatedNetwork();
        // Cleared so that getInstance builds a fresh client instead of reusing the previous
        // test's.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        // The token is also set on the IM HTTP client, not only used for the TCP login.
        TcpHttpClient.addDefaultHeader("token", alice[1]);
        OIM.getInstance().getConnectionManager().login(alice[0], alice[1]);
        String address = "127.0.0.1:" + server.tcpPort();
        // The one address serves as both the target and the whole fallback list.
        OIM.getInstance().getConnectionManager().connect(address, Collections.singletonList(address));
        // Later steps need alice to be online on the server before any call starts.
        waitFor("the IM login", () -> server.im().isOnline(alice[0]));
        // the engine (the Zego stand-in) as the server's config names it, through the app's config poll
        LocalServerSession.callEngineFromConfigPoll(server);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The call popups and the float window are EasyFloat overlay windows, which need this
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        // Registered in pages, so stop() closes it too.
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        pages.add(homeController);
        home = homeController.get();
        // Robolectric binds services only to what a test names: the call pages' keep-alive service
        CallKeepLiveService keepAlive = Robolectric.buildService(CallKeepLiveService.class).create().get();
        // The binder returned by onBind is what the call pages receive when they bind this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallKeepLiveService.class),
                keepAlive.onBind(new Intent(app, CallKeepLiveService.class)));
    }

    @After
    public void stop() {
        // the activity list and float windows are process-wide: close what this test opened
        for (ActivityController<?> page : pages) {
            // Pages are closed in the order they were opened, each one through pause, stop and
            // destroy.
            page.pause().stop().destroy();
        }
        // Both float tags these tests use are dismissed, whether or not a test showed them.
        EasyFloat.dismiss("pop_call_tag");
        EasyFloat.dismiss("pop_call_request_receive_tag");
        // CallManager.INSTANCE outlives the test, so its call state is released here.
        CallManager.INSTANCE.release();
        OIM.getInstance().getConnectionManager().disconnect();
        // Nulled after disconnecting, so the next test's getInstance builds a new client.
        OIM.instance = null;
        server.stop();
    }

    @Test
    public void singleCallRingsIsAcceptedAndHungUpOnBothSides() throws Exception {
        // The try block closes bob's link even when an assertion fails.
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            // The last argument, false, gives an audio call and CallSingleAudioActivity; true, in
            // aRejectedCallEndsOnBothSides, gives the video page and call type 2.
            CallAbilityManager.getInstance().startSingleCall2(bob[0], "bob", "", false);
            Intent page = shadowOf(home).getNextStartedActivity();
            assertNotNull(page);
            ActivityController<CallSingleAudioActivity> controller =
                    open(CallSingleAudioActivity.class, page);

            // Waits up to 5000 for bob's next call message; if none comes, the assertNotNull fails
            // with the text given.
            NetCallMessage ring = peer.nextCall(5000);
            assertNotNull("the callee is rung", ring);
            assertEquals(1, ring.getStatus());
            // The ring can reach bob before alice's create reply stores the call id, so bob
            // accepts only once CallManager holds the same id.
            waitFor("the call id", () -> ring.getCallId().equals(CallManager.INSTANCE.getCallId()));

            peerCalls("/biz/call/accept", bob[1], "{\"callId\":\"" + ring.getCallId() + "\"}");
            // Status 2 on the self member is the in-room, publishing state this test waits for.
            waitFor("the caller in the room, publishing", () -> CallManager.INSTANCE.isOnCall()
                    && CallManager.INSTANCE.getSelfMember() != null && CallManager.INSTANCE.getSelfMember().getStatus() == 2);

            controller.get().getBtHangUp().performClick();
            NetCallMessage end = peer.nextCall(5000);
            assertNotNull("the callee sees the hang-up", end);
            assertEquals(ring.getCallId(), end.getCallId());
            assertEquals("a hang-up, recorded with its duration", 5, end.getStatus());
            // isFinishing turns true as soon as the page calls finish, before Robolectric destroys
            // it.
            waitFor("the call page closed", () -> controller.get().isFinishing());
        }
    }

    @Test
    public void aRejectedCallEndsOnBothSides() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallAbilityManager.getInstance().startSingleCall2(bob[0], "bob", "", true);
            ActivityController<CallSingleVideoActivity> controller =
                    open(CallSingleVideoActivity.class, shadowOf(home).getNextStartedActivity());
            NetCallMessage ring = peer.nextCall(5000);
            assertNotNull(ring);
            assertEquals(2, ring.getCallType());

            // Bob's rejection reaches both sides: alice's page closes, and bob's own link receives
            // status 4.
            peerCalls("/biz/call/reject", bob[1], "{\"callId\":\"" + ring.getCallId() + "\"}");
            NetCallMessage refused = peer.nextCall(5000);
            assertNotNull("the rejecting side gets the record of its refusal too", refused);
            assertEquals(4, refused.getStatus());

            waitFor("the caller's page closed", () -> controller.get().isFinishing());
            // The caller's call id is cleared once the call has ended.
            assertEquals(null, CallManager.INSTANCE.getCallId());
        }
    }

    @Test
    public void anIncomingCallRingsAndIsAnsweredFromThePopup() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            // Bob calls alice: chatId names her, with call type 1 and call mode 1, the form the
            // single calls here use.
            peerCalls("/biz/call/create", bob[1], "{\"chatId\":\"" + alice[0] + "\",\"callType\":1,\"callMode\":1}");

            // The incoming call shows as an EasyFloat window under this tag, not as an activity.
            waitFor("the incoming-call popup", () -> EasyFloat.getFloatView("pop_call_request_receive_tag") != null);
            EasyFloat.getFloatView("pop_call_request_receive_tag").findViewById(R.id.bt_answer).performClick();
            // Answering starts the call page from home.
            ActivityController<CallSingleAudioActivity> controller =
                    open(CallSingleAudioActivity.class, shadowOf(home).getNextStartedActivity());

            NetCallMessage accepted = peer.nextCall(5000);
            assertNotNull("the caller sees the answer", accepted);
            // Bob's link receives status 6 for the answer.
            assertEquals(6, accepted.getStatus());
            waitFor("the callee in the room", () -> CallManager.INSTANCE.isOnCall()
                    && CallManager.INSTANCE.getSelfMember() != null && CallManager.INSTANCE.getSelfMember().getStatus() == 2);
            // In a single call, the other member is bob.
            assertEquals(bob[0], CallManager.INSTANCE.getCallSingleMember().getId());
            controller.get().getBtHangUp().performClick();
            assertNotNull("the caller sees the hang-up", peer.nextCall(5000));
        }
    }

    /** An audio call from the app's user that the peer has accepted, with the caller in the room. */
    private ActivityController<CallSingleAudioActivity> acceptedAudioCall(CallPeer peer) throws Exception {
        // Starts the same audio call as the first test; the helper returns only after alice's self
        // member reaches status 2.
        CallAbilityManager.getInstance().startSingleCall2(bob[0], "bob", "", false);
        ActivityController<CallSingleAudioActivity> controller =
                open(CallSingleAudioActivity.class, shadowOf(home).getNextStartedActivity());
        NetCallMessage ring = peer.nextCall(5000);
        assertNotNull(ring);
        // the caller takes the answer only for the call id its create reply gave it
        waitFor("the call id", () -> ring.getCallId().equals(CallManager.INSTANCE.getCallId()));
        peerCalls("/biz/call/accept", bob[1], "{\"callId\":\"" + ring.getCallId() + "\"}");
        waitFor("the call connected", () -> CallManager.INSTANCE.getSelfMember() != null
                && CallManager.INSTANCE.getSelfMember().getStatus() == 2);
        return controller;
    }

    @Test
    public void micAndSpeakerFollowTheirButtonsDuringACall() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallSingleAudioActivity page = acceptedAudioCall(peer).get();
            // The call starts with the mic open, and one tap must close it.
            assertTrue(CallManager.INSTANCE.getMCallEngine().isMicOpen());
            page.getBtMic().performClick();
            assertTrue(!CallManager.INSTANCE.getMCallEngine().isMicOpen());
            // The speaker state is read first because the test does not fix its starting value;
            // one tap must flip it.
            boolean speaker = CallManager.INSTANCE.getMCallEngine().isSpeakerOpen();
            page.findViewById(R.id.bt_hands_free).performClick();
            assertEquals(!speaker, CallManager.INSTANCE.getMCallEngine().isSpeakerOpen());
        }
    }

    @Test
    public void aHungUpCallIsRecordedInTheChatOfTheOneWhoHungUp() throws Exception {
        // Registered for bob's chat before the call, so the record cannot arrive unseen. Only type
        // 20 messages with bob as the target are kept.
        List<MsgBean> records = new ArrayList<>();
        OIM.getInstance().getMessageManager().addMessageReceiveListener(bob[0], (message, targetId) -> {
            if (message.getMessageType() == 20 && bob[0].equals(targetId)) {
                records.add(message);
            }
        });
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            acceptedAudioCall(peer).get().getBtHangUp().performClick();
            waitFor("the call record in alice's chat with bob", () -> !records.isEmpty());
            // getCallInfo returns a pair whose second part is the line shown in the chat, expected
            // to start with the discard wording followed by a space.
            Pair<?, ?> row = MessageExtUtils.getCallInfo(OIMMsgBeanConverterUtils.toMessageModel(records.get(0)), false, false);
            assertTrue(String.valueOf(row.second), String.valueOf(row.second)
                    .startsWith(ApplicationProvider.getApplicationContext().getString(web.app.lib.chat.R.string.chat_call_discard) + " "));
        }
    }

    @Test
    public void aCallsRecordReadsFromTheServersHistoryAsItCameOverTheLink() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            acceptedAudioCall(peer).get().getBtHangUp().performClick();
            // Waits until alice's local database holds a message in her chat with bob, read with a
            // limit of 10.
            waitFor("the record in alice's chat with bob", () -> !OIM.getInstance().imCore.getDbManager().getSqlMessage().getMsgList(bob[0], 10).isEmpty());
        }
        // a fresh device: no local rows, the chat's history page comes from the server
        OIM.getInstance().imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(bob[0]);
        // This local pages hides the field of open controllers, which stop() still reads.
        // historyPages takes the chat's uid and a test for a page.
        List<List> pages = LocalServerSession.historyPages(bob[0], list -> !list.isEmpty());
        // only how the call ended is listed (not the ringing or the answer), with its wording
        List<?> page = pages.stream().filter(list -> !list.isEmpty()).findFirst().get();
        assertEquals(1, page.size());
        Pair<?, ?> row = MessageExtUtils.getCallInfo(OIMMsgBeanConverterUtils.toMessageModel((MsgBean) page.get(0)), false, false);
        assertTrue(String.valueOf(row.second), String.valueOf(row.second)
                .startsWith(ApplicationProvider.getApplicationContext().getString(web.app.lib.chat.R.string.chat_call_discard) + " "));
    }

    @Test
    public void theFloatWindowKeepsTheCallAndLeadsBackToIt() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallSingleAudioActivity page = acceptedAudioCall(peer).get();
            // The zoom button shows the float window; idling the main looper lets the window be
            // added.
            page.findViewById(R.id.bt_zoom).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View window = EasyFloat.getFloatView("pop_call_tag");
            assertNotNull("the float window shows", window);

            window.findViewById(R.id.area).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The return is started from the call page, so the page's shadow holds the intent, not
            // home's.
            Intent back = shadowOf(page).getNextStartedActivity();
            assertNotNull(back);
            assertEquals(CallSingleAudioActivity.class.getName(), back.getComponent().getClassName());
            // Leading back removes the float window, while the call itself goes on.
            assertEquals(null, EasyFloat.getFloatView("pop_call_tag"));
            assertTrue(CallManager.INSTANCE.isOnCall());
        }
    }

    @Test
    public void theKeepAliveNotificationShowsTheCallDuration() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallSingleAudioActivity page = acceptedAudioCall(peer).get();
            // Advances the main looper clock by 2.5 seconds. The timer shows whole seconds as
            // mm:ss, so 2500 ms reads 00:02.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

            assertEquals("00:02", ((android.widget.TextView) page.findViewById(R.id.tv_during)).getText().toString());
            NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
            // The keep-alive notification is read under id 6001; its title repeats the calling
            // text with the same duration.
            Notification shown = shadowOf(notifications).getNotification(6001);
            assertNotNull(shown);
            assertEquals(page.getString(R.string.call_tips_on_calling) + " 00:02", shadowOf(shown).getContentTitle().toString());
        }
    }

    /**
     * Builds the group directly in the server's store; the first uid becomes the owner and every
     * uid given becomes a member.
     */
    private void group(String groupId, String... uids) {
        Store.Group group = new Store.Group();
        group.groupId = groupId;
        group.groupName = "team";
        group.ownerUid = uids[0];
        for (String uid : uids) {
            Store.Member member = new Store.Member();
            member.uid = uid;
            group.members.put(uid, member);
        }
        server.store.groups.put(group.groupId, group);
    }

    @Test
    public void aRunningGroupCallIsJoinedAndMoreMembersAreInvited() throws Exception {
        // Carol exists only in this test.
        String[] carol = user("carol");
        // Bob owns g2, and alice and carol are its members.
        group("g2", bob[0], alice[0], carol[0]);
        try (CallPeer bobPeer = new CallPeer(server.tcpPort(), bob[0], bob[1]);
             CallPeer carolPeer = new CallPeer(server.tcpPort(), carol[0], carol[1])) {
            // bob's call rings nobody else yet: alice joins it from the group chat
            peerCalls("/biz/call/create", bob[1], "{\"groupId\":\"g2\",\"friendIds\":[\"" + carol[0] + "\"],\"callType\":1,\"callMode\":2}");
            // Carol's invite carries the call id that alice needs in order to join.
            NetCallMessage started = carolPeer.nextCall(5000);
            assertNotNull(started);
            // Alice joins as audio, with the group id and that call id.
            CallAbilityManager.getInstance().joinGroupCall2(false, "g2", started.getCallId());
            ActivityController<CallGroupAudioActivity> controller =
                    open(CallGroupAudioActivity.class, shadowOf(home).getNextStartedActivity());

            // Bob sees status 10, with alice as the only operation user.
            NetCallMessage joined = bobPeer.nextCall(5000);
            assertNotNull("the caller sees alice join", joined);
            assertEquals(10, joined.getStatus());
            assertEquals(List.of(alice[0]), joined.getOperationUsersList());
            waitFor("alice in the room", () -> CallManager.INSTANCE.getSelfMember() != null
                    && CallManager.INSTANCE.getSelfMember().getStatus() == 2);

            // carol declines, then alice invites her again from the call page's member picker
            peerCalls("/biz/call/reject", carol[1], "{\"callId\":\"" + started.getCallId() + "\"}");
            // The member list is a mutable ArrayList holding one CallMemberDTO with only carol's
            // id set.
            CallMemberDTO again = new CallMemberDTO();
            again.setId(carol[0]);
            CallAbilityManager.getInstance().addGroupMembers(started.getCallId(), new ArrayList<>(List.of(again)));
            NetCallMessage invited = carolPeer.nextCall(5000);
            // Skips other messages on carol's link, such as any record of her refusal, until the
            // status 9 invite arrives; the loop ends with null if nothing comes within 5000.
            while (invited != null && invited.getStatus() != 9) {
                invited = carolPeer.nextCall(5000);
            }
            assertNotNull("carol is invited again", invited);
            assertEquals(List.of(carol[0]), invited.getOperationUsersList());
        }
    }

    @Test
    public void theCallerCancelsBeforeTheAnswer() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallAbilityManager.getInstance().startSingleCall2(bob[0], "bob", "", false);
            ActivityController<CallSingleAudioActivity> controller =
                    open(CallSingleAudioActivity.class, shadowOf(home).getNextStartedActivity());
            NetCallMessage ring = peer.nextCall(5000);
            assertNotNull(ring);
            waitFor("the call id", () -> ring.getCallId().equals(CallManager.INSTANCE.getCallId()));

            // Hanging up before bob answers cancels the call.
            controller.get().getBtHangUp().performClick();

            NetCallMessage cancelled = peer.nextCall(5000);
            assertNotNull("the callee sees the cancel", cancelled);
            // Bob sees status 2 for the cancel.
            assertEquals(2, cancelled.getStatus());
            waitFor("the caller's page closed", () -> controller.get().isFinishing());
        }
    }

    /** The conversation lists the Messages tab is told of, as ConversationFragment listens. */
    private static List<List<?>> conversationsTold() {
        // Copy-on-write, because callbacks may add to the list while the test thread reads it.
        // Each list is copied, so later changes to it cannot alter what was recorded.
        List<List<?>> told = new CopyOnWriteArrayList<>();
        OIM.getInstance().getConversationManager().addListener(new ConversationUpdateListener() {
            @Override
            public void onConversationChanged(String peerUid, String type) {
            }

            @Override
            public void onConversationListChanged(int type, List conversations) {
                told.add(new ArrayList<>(conversations));
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        return told;
    }

    /** The peer's row in a list of conversations as the Messages tab reads it (its last message); null without a row. */
    private static String rowText(List<?> conversations, String peerUid) {
        // Returns null when no row names the peer, an empty string when the peer's row has no last
        // message, and otherwise the notification text built from that message. Every item is cast
        // to ConversationEntity.
        for (Object item : conversations) {
            ConversationEntity row = (ConversationEntity) item;
            if (peerUid.equals(row.getPeerUid())) {
                return row.getLastMessage() == null ? "" : NotificationHelper.getInstance().buildContentText(
                        ApplicationProvider.getApplicationContext(), OIMMsgBeanConverterUtils.toMessageModel(row.getLastMessage())).toString();
            }
        }
        return null;
    }

    @Test
    public void anIncomingCallIsRejectedFromThePopup() throws Exception {
        // Registered before the call, so every list from the request onward is kept.
        List<List<?>> told = conversationsTold();
        List<MsgBean> records = new CopyOnWriteArrayList<>();
        // Keeps every message in bob's chat; the refusal is picked out of them later.
        OIM.getInstance().getMessageManager().addMessageReceiveListener(bob[0], (message, targetId) -> records.add(message));
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            // Call type 2 makes this a video call.
            peerCalls("/biz/call/create", bob[1], "{\"chatId\":\"" + alice[0] + "\",\"callType\":2,\"callMode\":1}");
            waitFor("the incoming-call popup", () -> EasyFloat.getFloatView("pop_call_request_receive_tag") != null);

            // The hang-up button on the incoming popup rejects the call.
            EasyFloat.getFloatView("pop_call_request_receive_tag").findViewById(R.id.bt_hangup).performClick();

            NetCallMessage rejected = peer.nextCall(5000);
            assertNotNull("the caller sees the rejection", rejected);
            waitFor("the popup gone", () -> EasyFloat.getFloatView("pop_call_request_receive_tag") == null);
            assertEquals(null, CallManager.INSTANCE.getCallId());
        }
        // the record in alice's chat with bob, in bob's call: she declined it
        waitFor("the refusal's record", () -> records.stream().anyMatch(m -> m.getMessageType() == 20 && m.getBizCallEvent().getStatus() == 4));
        // The record carries status 4 in its call event, and getCallInfo must read it as Call
        // declined.
        MsgBean refusal = records.stream().filter(m -> m.getMessageType() == 20 && m.getBizCallEvent().getStatus() == 4).findFirst().get();
        // The final wait takes the last told list that has a row for bob, or an empty string if
        // there is none, and waits until that row reads Call declined.
        assertEquals("Call declined", MessageExtUtils.getCallInfo(OIMMsgBeanConverterUtils.toMessageModel(refusal), false, false).second);
        // bob's row on Messages follows the call from its request to the refusal
        waitFor("bob's row reading the refusal", () -> told.stream().map(list -> rowText(list, bob[0]))
                .filter(text -> text != null).reduce((first, last) -> last).orElse("").equals("Call declined"));
    }

    @Test
    public void afterACallTheServersConversationsHoldThePeersRowAndNoneForOneself() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            acceptedAudioCall(peer).get().getBtHangUp().performClick();
            // Bob must see the hang-up before the sync, so the server has recorded the end of the
            // call.
            assertNotNull("the callee sees the hang-up", peer.nextCall(5000));
        }
        // logged in again: the IM login syncs the conversations from the server
        List<List<?>> synced = new CopyOnWriteArrayList<>();
        // Runs the sync task on the IM thread pool, as the login would; the loaded list is
        // collected and updates are ignored.
        ThreadManager.getPool().execute(new ConversationSyncTask(OIM.getInstance().imCore, new ConversationCallback() {
            @Override
            public void onConversationsLoaded(List conversations) {
                synced.add(conversations);
            }

            @Override
            public void onConversationsUpdated(List conversations) {
            }
        }));
        waitFor("the synced conversations", () -> !synced.isEmpty());
        // Alice's own uid must not name a row.
        assertNull("no row named by one's own uid", rowText(synced.get(0), alice[0]));
        ConversationEntity bobs = (ConversationEntity) synced.get(0).stream()
                .filter(row -> bob[0].equals(((ConversationEntity) row).getPeerUid())).findFirst().get();
        assertEquals("a call's lines count as read, as on the device", 0, bobs.getUnReadCount());
        assertTrue(rowText(synced.get(0), bob[0]), rowText(synced.get(0), bob[0])
                .startsWith(ApplicationProvider.getApplicationContext().getString(web.app.lib.chat.R.string.chat_call_discard) + " "));
    }

    @Test
    public void cameraTurnsOffAndSwitchesDuringAVideoCall() throws Exception {
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            // true gives a video call and the video page.
            CallAbilityManager.getInstance().startSingleCall2(bob[0], "bob", "", true);
            CallSingleVideoActivity page = open(CallSingleVideoActivity.class, shadowOf(home).getNextStartedActivity()).get();
            NetCallMessage ring = peer.nextCall(5000);
            // the caller takes the answer only for the call id its create reply gave it
            waitFor("the call id", () -> ring.getCallId().equals(CallManager.INSTANCE.getCallId()));
            peerCalls("/biz/call/accept", bob[1], "{\"callId\":\"" + ring.getCallId() + "\"}");
            waitFor("the video call connected", () -> CallManager.INSTANCE.getSelfMember() != null
                    && CallManager.INSTANCE.getSelfMember().getStatus() == 2);
            // A video call starts with the camera open.
            assertTrue(CallManager.INSTANCE.getMCallEngine().isCameraOpen());

            page.findViewById(R.id.bt_camera).performClick();
            assertTrue(!CallManager.INSTANCE.getMCallEngine().isCameraOpen());
            // the own tile shows the avatar while the camera is off
            assertEquals(3, CallManager.INSTANCE.getSelfMember().getStatus());
            // The camera in use, front or back, is read first; one tap on switch must flip it.
            boolean front = CallManager.INSTANCE.getMCallEngine().isUseFrontCamera();
            page.findViewById(R.id.bt_switch).performClick();
            assertEquals(!front, CallManager.INSTANCE.getMCallEngine().isUseFrontCamera());
        }
    }

    @Test
    public void aGroupCallClosesWhenTheLastOtherMemberLeaves() throws Exception {
        // Alice owns g3, with bob as the only other member.
        group("g3", alice[0], bob[0]);
        try (CallPeer peer = new CallPeer(server.tcpPort(), bob[0], bob[1])) {
            CallMemberDTO invitee = new CallMemberDTO();
            invitee.setId(bob[0]);
            // Alice starts an audio group call that invites bob.
            CallAbilityManager.getInstance().startGroupCall2("g3", new ArrayList<>(List.of(invitee)), false);
            ActivityController<CallGroupAudioActivity> controller =
                    open(CallGroupAudioActivity.class, shadowOf(home).getNextStartedActivity());
            NetCallMessage invite = peer.nextCall(5000);
            assertNotNull("the member is invited", invite);
            assertEquals(List.of(bob[0]), invite.getOperationUsersList());
            // the caller takes the answer only for the call id its create reply gave it
            waitFor("the call id", () -> invite.getCallId().equals(CallManager.INSTANCE.getCallId()));
            peerCalls("/biz/call/accept", bob[1], "{\"callId\":\"" + invite.getCallId() + "\"}");
            // The page's member adapter can be null until it is set up, so the wait checks both
            // the adapter and bob's entry.
            waitFor("the member on the caller's call page", () -> controller.get().getGroupRvAdapter() != null
                    && controller.get().getGroupRvAdapter().getData().stream().anyMatch(m -> m.getId().equals(bob[0])));

            // Bob leaves through the server. With no other member left, alice's page must close
            // and her call id must be cleared.
            peerCalls("/biz/call/hangUp", bob[1], "{\"callId\":\"" + invite.getCallId() + "\"}");

            waitFor("the call page closed", () -> controller.get().isFinishing());
            assertEquals(null, CallManager.INSTANCE.getCallId());
        }
    }
}
