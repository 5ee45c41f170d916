/*
 * Robolectric tests of Alice's group settings screens, with Bob as the other member: notices,
 * muting, nickname and renaming, quitting, transfer, dissolving, managers, joining from a profile,
 * avatar upload, history clearing and join verification. Each test first builds the group on the
 * local server with groupOf, choosing the two members' roles. It then opens a screen with open()
 * and clicks its views, waiting until the server store's group object shows the change. open()
 * keeps only the latest controller, and teardown destroys that one. Before doing so, teardown
 * waits for group fetches on the IM core's secondary pool and drains the main looper, and only
 * then closes the accounts.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.imsdk.contact.activity.GroupContactActivity;
import com.fenrovio.base.http.api.QrCodeResolverApi;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.manager.ThreadManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import cn.fenrovio.im.R;
import localserver.Store;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;
import web.im.app.utils.NotificationHelper;
import web.x5qxfe1x.libbau90ep.fragment.ConversationFragment;

/** The group settings screens of Alice, with Bob online as the other member of the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsScreensTest {

    /**
     * Role codes as they are stored on a member and passed to the screens as the "groupRole"
     * extra.
     */
    private static final int MEMBER = 0;
    private static final int ADMIN = 1;
    private static final int OWNER = 2;

    private TwoAccounts accounts;
    private Store.Group group;
    /**
     * Holds the screen opened most recently; an earlier screen in the same test is not kept here.
     */
    private ActivityController<?> controller;

    @Before
    public void signInBoth() throws Exception {
        accounts = new TwoAccounts();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // a group fetch still on the IM core's pool is drawn on the screen before it goes (else the link's end
            // below fails it, and its cached group is drawn on the destroyed screen)
            ThreadPoolExecutor groupFetches = (ThreadPoolExecutor) ThreadManager.getSecondaryPool();
            // The pool counts as drained when every task it took has completed, so none is queued
            // or running.
            LocalServerSession.waitFor("the group fetches", () -> groupFetches.getCompletedTaskCount() == groupFetches.getTaskCount());
            // Idling the main looper runs the fetch results already posted to the screen before
            // the screen is destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    /**
     * The owner uid is Alice's only for an OWNER role for her; otherwise it is Bob's, whatever
     * role Bob is given. Both members are stamped with the current time and the group is stored on
     * the server under "300400600".
     */
    private void groupOf(int aliceRole, int bobRole) {
        group = new Store.Group();
        group.groupId = "300400600";
        group.groupName = "team";
        group.ownerUid = aliceRole == OWNER ? accounts.aliceUid : accounts.bobUid;
        for (String uid : new String[]{accounts.aliceUid, accounts.bobUid}) {
            Store.Member member = new Store.Member();
            member.uid = uid;
            member.role = uid.equals(accounts.aliceUid) ? aliceRole : bobRole;
            member.joinTime = System.currentTimeMillis();
            member.latestUpdateTime = System.currentTimeMillis();
            group.members.put(uid, member);
        }
        accounts.session.server.store.groups.put(group.groupId, group);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(ApplicationProvider.getApplicationContext(), screen);
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        controller = started;
        return started.get();
    }

    private Intent forGroup(int role) {
        // These are the extras each settings screen reads to find the group and Alice's role in
        // it.
        return new Intent().putExtra("chatId", group.groupId).putExtra("groupRole", role);
    }

    /** Taps a view of the screen or of a popup shown over it, once it is there. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // The view is looked up through the decor view and waited for, because it may appear only
        // after a load or a popup.
        LocalServerSession.waitFor("the view " + id, () -> screen.getWindow().getDecorView().findViewById(id) != null);
        screen.getWindow().getDecorView().findViewById(id).performClick();
    }

    /** Lets the screen's delayed set-up (listeners attached after a load) run. */
    private static void settle() throws InterruptedException {
        // It runs for four seconds of wall time, and each round advances the main looper's clock
        // by 100 ms and then sleeps 20 ms so other threads can post. That gives at most about 200
        // rounds, or roughly 20 s of looper time.
        long until = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void anOwnersNoticeSentToTheChatReachesTheMember() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupNoticeActivity screen = open(GroupNoticeActivity.class, forGroup(OWNER));
        screen.mBinding.noticeInput.setText("meeting at ten");
        // Publishing opens a popup, and its send-to-chat button is tapped next.
        screen.mBinding.tvPublishOriginal.performClick();
        tap(screen, R.id.bt_send_chat);

        LocalServerSession.waitFor("the notice", () -> group.notices.size() == 1);
        assertEquals("meeting at ten", group.notices.get(0).content);
        // Bob's connection must receive the notice as a GroupNotice chat message sent by Alice.
        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(IMChatMessage.MessageType.GroupNotice, received.getChatMessage().getMType());
        // Alice's own group chat holds it too, as sent by her
        String id = received.getChatMessage().getMsgId();
        LocalServerSession.waitFor("the notice in Alice's chat",
                () -> OIM.getInstance().getMessageManager().findLocalMessage(group.groupId, id) != null);
        MsgBean own = OIM.getInstance().getMessageManager().findLocalMessage(group.groupId, id);
        assertTrue(own.isMeSend());
        assertEquals("meeting at ten", own.getContent());
        // its Messages row reads as a sentence
        assertEquals("[Group notice] \"Alice\" set the Group notice", NotificationHelper.getInstance()
                .buildContentText(screen, OIMMsgBeanConverterUtils.toMessageModel(own)).toString());
        // Sending the notice also closes the notice screen.
        LocalServerSession.waitFor("the screen closed", screen::isFinishing);
    }

    @Test
    public void aBlankNoticeIsRefused() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupNoticeActivity screen = open(GroupNoticeActivity.class, forGroup(OWNER));
        // The text is only spaces, so it is treated as blank: a toast appears, the send popup
        // never opens and no notice reaches the server.
        screen.mBinding.noticeInput.setText("   ");
        screen.mBinding.tvPublishOriginal.performClick();

        assertEquals(screen.getString(R.string.chat_notice_translate_tips), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.bt_send_chat));
        assertTrue(group.notices.isEmpty());
    }

    @Test
    public void muteAllByTheOwnerIsSaved() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupChatManageActivity screen = open(GroupChatManageActivity.class, forGroup(OWNER));
        // The switch's listener is attached only after the screen's load, so a click made before
        // settle() ran would not reach the server.
        settle();
        screen.mBinding.groupChatManagerAllShut.performClick();

        LocalServerSession.waitFor("mute all saved", () -> group.isGroupForbid == 1);
    }

    @Test
    public void aPlainMembersMuteAllIsRefusedAndTheSwitchGoesBack() throws Exception {
        groupOf(MEMBER, OWNER);
        GroupChatManageActivity screen = open(GroupChatManageActivity.class, forGroup(MEMBER));
        settle();
        screen.mBinding.groupChatManagerAllShut.performClick();

        // The server refuses a plain member, and the screen must turn its switch back off while
        // the stored flag stays 0.
        LocalServerSession.waitFor("the switch back off", () -> !screen.mBinding.groupChatManagerAllShut.isChecked());
        assertEquals(0, group.isGroupForbid);
    }

    @Test
    public void theSettingsHandTheGroupWideMuteToTheManagementScreen() throws Exception {
        groupOf(OWNER, MEMBER);
        // The group is already muted for everyone on the server before the settings screen opens.
        group.isGroupForbid = 1;
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, forGroup(OWNER));
        LocalServerSession.waitFor("the group", () -> settings.groupEntity != null);
        // what the group chat screen fetches when it opens
        boolean[] fetched = new boolean[1];
        // onFail is empty, so a failed fetch shows up only as the wait below timing out.
        ChatBusinessTaskUtils.getInstance().getGroupForbid(group.groupId, new GroupGetForbidListener() {
            @Override
            public void onSuccess(boolean allForbid, boolean currentForbid, long currentTime, long endTime) {
                fetched[0] = true;
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        LocalServerSession.waitFor("the mute state", () -> fetched[0]);
        // Reloading the group info lets groupEntity pick up the mute state before the management
        // row is tapped.
        settings.loadGroupInfo();
        LocalServerSession.waitFor("the group muted", () -> settings.groupEntity.isGroupChat());
        settings.mBinding.groupChatManagerLayout.performClick();

        // The management screen must be started with isAllForbid set to true.
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("isAllForbid", false));
    }

    @Test
    public void myNicknameInTheGroupIsSaved() throws Exception {
        groupOf(MEMBER, OWNER);
        // An empty "content" extra means the screen starts with no current nickname.
        GroupNickActivity screen = open(GroupNickActivity.class, forGroup(MEMBER).putExtra("content", ""));
        screen.mBinding.nicknameInput.setText("Ally");
        screen.getRightTvMenu().performClick();

        // The nickname is checked on Alice's member record on the server, and the screen closes
        // after saving it.
        LocalServerSession.waitFor("the nickname saved", () -> "Ally".equals(group.members.get(accounts.aliceUid).nicknameInGroup));
        LocalServerSession.waitFor("the screen closed", screen::isFinishing);
    }

    @Test
    public void aPlainMemberCannotRenameTheGroup() throws Exception {
        groupOf(MEMBER, OWNER);
        // The isChangeGroupName extra turns the nickname screen into the group-rename screen.
        GroupNickActivity screen = open(GroupNickActivity.class, forGroup(MEMBER)
                .putExtra("content", "team").putExtra("isChangeGroupName", true));
        screen.mBinding.nicknameInput.setText("my team");
        screen.getRightTvMenu().performClick();

        // For a plain member, a toast refuses the rename; the name stays "team" on the server and
        // the screen stays open.
        LocalServerSession.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("team", group.groupName);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMemberQuitsTheGroupAndItsRowLeavesTheMessagesTab() throws Exception {
        groupOf(MEMBER, OWNER);
        // Bob's text in the group gives Alice its row on the Messages tab
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment messages = ConversationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        // Bob's connection sends a group text with msgId "g1" to the group.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("g1").setFrom(accounts.bobUid).setTo(group.groupId)
                        .setToUid(group.groupId).setCType(ChatType.GroupChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("hi team")))))
                .build());
        // The tab keys its rows by chat id, so the group's row is present once its id is in
        // entities.
        LocalServerSession.waitFor("the group's row", () -> messages.entities.containsKey(group.groupId));

        GroupChatSettingActivity screen = open(GroupChatSettingActivity.class, forGroup(MEMBER));
        LocalServerSession.waitFor("the group", () -> screen.groupEntity != null);
        screen.mBinding.groupQuitTv.performClick();
        tap(screen, R.id.pop_sure_tv);

        // Alice must be gone as an active member while Bob stays one.
        LocalServerSession.waitFor("Alice gone", () -> Store.activeMember(group, accounts.aliceUid) == null);
        assertNotNull(Store.activeMember(group, accounts.bobUid));
        // the tab drops the row, and the main screen the quit opens loads none from the store
        LocalServerSession.waitFor("the row gone", () -> !messages.entities.containsKey(group.groupId));
        assertNull(OIM.getInstance().getConversationManager().getConversation(group.groupId));
        // nor does the server's conversation list bring it back to the next sync
        LocalServerSession.waitFor("the server's conversation deleted", () -> accounts.session.server.store
                .conversation(accounts.aliceUid, group.groupId, 1, false).delFlag == 1);
    }

    @Test
    public void theOwnerTransfersInsteadOfQuitting() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, forGroup(OWNER));
        // The wait also needs the loaded role to be OWNER, because the quit button acts on that
        // role.
        LocalServerSession.waitFor("the group", () -> settings.groupEntity != null && settings.groupEntity.getUserGroupRole() == OWNER);
        settings.mBinding.groupQuitTv.performClick();
        tap(settings, R.id.pop_sure_tv);

        // the owner is sent to pick the next owner, not out of the group
        Intent pick = shadowOf(settings).getNextStartedActivity();
        // The started picker has operateType 1, and Alice is still a member at this point.
        assertEquals(1, pick.getIntExtra("operateType", 0));
        assertNotNull(Store.activeMember(group, accounts.aliceUid));
        GroupContactActivity members = open(GroupContactActivity.class, pick);
        // The picker lists one member, Bob, since Alice is the one handing the group over.
        LocalServerSession.waitFor("Bob listed", () -> members.adapter.getData().size() == 1);
        View row = members.mBinding.recyclerView.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        row.performClick();
        tap(members, R.id.pop_sure_tv);

        // After the confirm, Bob is the owner on the server and Alice's role there is MEMBER.
        LocalServerSession.waitFor("Bob the owner", () -> accounts.bobUid.equals(group.ownerUid));
        assertEquals(MEMBER, group.members.get(accounts.aliceUid).role);
    }

    @Test
    public void theOwnerDissolvesTheGroup() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupChatManageActivity screen = open(GroupChatManageActivity.class, forGroup(OWNER));
        screen.mBinding.groupQuitTv.performClick();
        tap(screen, R.id.pop_sure_tv);

        // groupStatus 2 is the value the dissolved group must reach on the server.
        LocalServerSession.waitFor("the group dissolved", () -> group.groupStatus == 2);
        // Once the dissolve completes, the screen starts an activity whose action names the main
        // screen.
        LocalServerSession.waitFor("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("web.x5qxfe1x.libbau90ep.MainActivity", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theOwnerRevokesAManager() throws Exception {
        // Bob starts as a manager (ADMIN), so he is the one row in the manager list.
        groupOf(OWNER, ADMIN);
        GroupSetManagerActivity screen = open(GroupSetManagerActivity.class, forGroup(OWNER));
        LocalServerSession.waitFor("Bob listed", () -> screen.adapter.getData().size() == 1);
        assertEquals(accounts.bobUid, screen.adapter.getData().get(0).getUserUid());
        // For the owner, the screen also shows the change-owner row.
        assertEquals(View.VISIBLE, screen.mBinding.groupChangeMasterLayout.getVisibility());
        // Idling first lets the list lay out its rows, so findViewByPosition(0) has Bob's row with
        // its cancel button.
        shadowOf(Looper.getMainLooper()).idle();
        screen.mBinding.adminRv.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_contact_cancel).performClick();
        tap(screen, R.id.pop_sure_tv);

        // After Bob's role returns to MEMBER, the manager list has no one left and is hidden.
        LocalServerSession.waitFor("Bob a member again", () -> group.members.get(accounts.bobUid).role == MEMBER);
        assertEquals(View.GONE, screen.mBinding.groupAdminList.getVisibility());
    }
    @Test
    public void aMemberReadsTheOwnersNotice() throws Exception {
        groupOf(MEMBER, OWNER);
        // The notice is put straight into the group's notice list on the server, as created by
        // Bob.
        Store.Notice notice = new Store.Notice();
        notice.noticeId = "n1";
        notice.groupId = group.groupId;
        notice.content = "no spam please";
        notice.creatorUid = accounts.bobUid;
        notice.createTime = System.currentTimeMillis();
        group.notices.add(notice);
        GroupNoticeListActivity list = open(GroupNoticeListActivity.class, forGroup(MEMBER));
        // the row as the screen lays it out
        LocalServerSession.waitFor("the notice listed", () -> list.mBinding.rv.findViewById(R.id.item_group_notice_content) != null);
        list.mBinding.rv.findViewById(R.id.item_group_notice_content).performClick();

        // The details screen is opened from the intent the list started when its row was clicked.
        GroupNoticeDetailsActivity detail = open(GroupNoticeDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        LocalServerSession.waitFor("the notice shown",
                () -> "no spam please".equals(detail.mBinding.tvGroupNoticeDetailsContent.getText().toString()));
    }

    @Test
    public void theOwnerLiftsAMembersMute() throws Exception {
        groupOf(OWNER, MEMBER);
        // A forbidUntil of -1 is stored for Bob, and it is enough for the screen to list him among
        // the muted members.
        group.members.get(accounts.bobUid).forbidUntil = -1;
        GroupChatManageActivity screen = open(GroupChatManageActivity.class, forGroup(OWNER));
        LocalServerSession.waitFor("Bob listed as muted", () -> screen.mBinding.singleForbidRv.getAdapter().getItemCount() == 1);
        // The list is laid out so that its first child exists before its stop-mute button is
        // clicked.
        screen.mBinding.singleForbidRv.measure(0, 0);
        screen.mBinding.singleForbidRv.layout(0, 0, 1000, 2000);
        screen.mBinding.singleForbidRv.getChildAt(0).findViewById(R.id.tv_stop_forbid).performClick();

        // Lifting the mute must set Bob's stored forbidUntil to 0.
        LocalServerSession.waitFor("the mute lifted", () -> group.members.get(accounts.bobUid).forbidUntil == 0);
    }

    @Test
    public void joiningFromTheGroupsProfileMakesAMemberAndOpensTheChat() throws Exception {
        groupOf(MEMBER, OWNER);
        // Alice is removed, so the group holds only Bob, its owner, before she joins.
        group.members.remove(accounts.aliceUid);
        // what a scanned group QR resolves to
        QrCodeResolverApi.GroupData profile = new Gson().fromJson("{\"groupInfo\":{\"gid\":\"" + group.groupId
                + "\",\"gName\":\"team\",\"groupMemberCount\":1,\"isNeedVerify\":0},\"shareUserUid\":\""
                + accounts.bobUid + "\"}", QrCodeResolverApi.GroupData.class);
        GroupProfileActivity screen = open(GroupProfileActivity.class, new Intent().putExtra("groupInfo", profile));
        screen.mBinding.joinGroupTv.performClick();

        LocalServerSession.waitFor("Alice a member", () -> Store.activeMember(group, accounts.aliceUid) != null);
        LocalServerSession.waitFor("the chat opened", screen::isFinishing);
        // After joining, the profile screen closes and starts the group chat screen.
        assertEquals(GroupChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void theOwnerRenamesTheGroupAndChangesItsAvatar() throws Exception {
        groupOf(OWNER, MEMBER);
        // the file storage the boot named (uploads to the local server)
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + accounts.session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        UploadManager.getInstance().loadConfig();
        GroupInfoActivity info = open(GroupInfoActivity.class, forGroup(OWNER).putExtra("groupName", "team"));
        info.mBinding.groupInfoNameLayout.performClick();
        // The rename intent is kept so that the nickname screen's result can be handed back
        // against it.
        Intent rename = shadowOf(info).getNextStartedActivity();
        GroupNickActivity nick = open(GroupNickActivity.class, rename);
        nick.mBinding.nicknameInput.setText("hikers");
        nick.getRightTvMenu().performClick();
        LocalServerSession.waitFor("renamed", () -> "hikers".equals(group.groupName) && nick.isFinishing());
        // The nick screen's result is passed to the info screen by hand, and the new name must
        // then show in the info screen's title.
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("hikers", info.mBinding.groupName.getText().toString());

        // what the cropped pick hands on
        File picked = new File(info.getCacheDir(), "group.png");
        // An 8x8 PNG written to the cache directory is passed straight to uploadAvatar, without
        // going through a picker.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.uploadAvatar(picked);
        // The upload succeeds once the group on the server has a non-empty avatar.
        LocalServerSession.waitFor("the new avatar", () -> !TextUtils.isEmpty(group.groupAvatar));
    }
    @Test
    public void theSettingsListTheMembersAndClearTheGroupsHistory() throws Exception {
        groupOf(MEMBER, OWNER);
        // The message is written straight into Alice's local database, and the next line checks it
        // is there before the clear.
        MsgBean kept = MsgBean.obtainTextMsg(group.groupId, 1, TextMsgContent.obtain("old news"));
        kept.setsMsgId("h1");
        kept.setFromRealUid(accounts.bobUid);
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(kept, group.groupId);
        assertNotNull(OIM.getInstance().imCore.getDbManager().getSqlMessage().getLocalLatestMsg(group.groupId, false, null));
        GroupChatSettingActivity screen = open(GroupChatSettingActivity.class, forGroup(MEMBER));
        // The member list must show both Alice and Bob before the clear is started.
        LocalServerSession.waitFor("both members shown", () -> screen.groupEntity != null
                && screen.mBinding.groupInfoLayout.chatGroupInfoRv.getAdapter().getItemCount() == 2);

        screen.mBinding.groupDeleteHistoryTv.performClick();
        tap(screen, R.id.pop_sure_tv);
        // String.valueOf turns a missing toast into "null", so the equals check simply fails until
        // the success toast appears.
        LocalServerSession.waitFor("cleared", () -> screen.getString(R.string.chat_manage_clear_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(OIM.getInstance().imCore.getDbManager().getSqlMessage().getLocalLatestMsg(group.groupId, false, null));
    }
    @Test
    public void joinVerificationTurnedOnByTheOwnerOffersTheApplyList() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupChatManageActivity screen = open(GroupChatManageActivity.class, forGroup(OWNER));
        // The apply-list button stays hidden while join verification is off.
        assertEquals(View.GONE, screen.mBinding.btInviteApplyList.getVisibility());
        screen.mBinding.sbInviteConfirm.performClick();

        // Turning verification on must set the server flag to 1 and show the apply-list button.
        LocalServerSession.waitFor("verification on", () -> group.isNeedVerify == 1
                && screen.mBinding.btInviteApplyList.getVisibility() == View.VISIBLE);
    }
    @Test
    public void theOwnerMutesAMemberForTenMinutes() throws Exception {
        groupOf(OWNER, MEMBER);
        GroupChatManageActivity manage = open(GroupChatManageActivity.class, forGroup(OWNER));
        // Single mute opens the member picker, which is opened here from the intent it started.
        manage.mBinding.groupChatManagerSingleShut.performClick();
        GroupContactActivity members = open(GroupContactActivity.class, shadowOf(manage).getNextStartedActivity());
        LocalServerSession.waitFor("Bob listed", () -> members.adapter.getData().size() == 1);
        // The list is laid out so that Bob's row exists. His row is then selected and the header's
        // right button confirms the choice.
        members.mBinding.recyclerView.measure(0, 0);
        members.mBinding.recyclerView.layout(0, 0, 1000, 2000);
        members.mBinding.recyclerView.getChildAt(0).performClick();
        members.mBinding.areaActionBar.headerRightTv.performClick();
        // the first length offered in the sheet: ten minutes
        RecyclerView lengths = ShadowDialog.getLatestDialog().findViewById(R.id.forbid_rv);
        lengths.measure(0, 0);
        lengths.layout(0, 0, 1000, 2000);
        lengths.getChildAt(0).performClick();

        // Bob's stored forbidUntil must fall after now and no later than now plus 600000 ms, which
        // is ten minutes.
        LocalServerSession.waitFor("Bob muted", () -> group.members.get(accounts.bobUid).forbidUntil > System.currentTimeMillis());
        assertTrue(group.members.get(accounts.bobUid).forbidUntil <= System.currentTimeMillis() + 10 * 60000L);
    }
}
