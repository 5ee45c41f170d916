package com.fenrovio.imsdk.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.fenrovio.base.LocalServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.call.CallManager;
import com.fenrovio.call.activityex.CallSingleAudioActivity;
import com.google.gson.Gson;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.activity.complain.ComplainActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.ShowDialog;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.fenrovio.imsdk.contact.activity.ContactDetailActivity;
import com.fenrovio.imsdk.contact.activity.ContactInviteNewActivity;
import com.fenrovio.imsdk.contact.activity.ContactRemoveActivity;
import com.fenrovio.imsdk.contact.activity.GroupContactActivity;
import com.fenrovio.imsdk.contact.adapter.GroupContactAdapter;
import com.fenrovio.imsdk.contact.activity.FriendManageActivity;
import com.fenrovio.imsdk.contact.adapter.ContactSubsetAdapter;
import com.fenrovio.imsdk.contact.bean.FirstNode;
import com.fenrovio.imsdk.contact.fragment.ContactTabFriendFragment;
import com.fenrovio.imsdk.contact.fragment.ContactTabGroupFragment;
import com.fenrovio.imsdk.contact.fragment.ContactTabSubsetFragment;
import com.fenrovio.imsdk.contact.fragment.FriendFragment;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.imsdk.contact.pop.RemoveGroupContactPop;
import com.fenrovio.imsdk.contact.pop.SubsetAddPopup;
import com.fenrovio.imsdk.contact.pop.SubsetDeleteTipsPopup;
import com.fenrovio.imsdk.contact.pop.SubsetManagerPop;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.imsdk.contact.activity.NewFriendActivity;
import com.fenrovio.imsdk.contact.adapter.NewFriendAdapter;
import com.fenrovio.imsdk.contact.api.ApplyListApi;
import com.fenrovio.imsdk.contact.activity.SearchActivity;
import com.fenrovio.imsdk.contact.bean.SearchDataBean;
import com.fenrovio.imsdk.contact.activity.SearchFriendActivity;
import com.fenrovio.imsdk.contact.activity.SubsetManagerActivity;
import com.fenrovio.imsdk.contact.adapter.SubsetManagerAdapter;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.hjq.http.EasyConfig;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.http.request.HttpClient;

import web.app.client.activity.MainActivity;
import web.client.app.App;
import web.x5qxfe1x.libbau90ep.fragment.ConversationFragment;

import localserver.FriendApi;
import localserver.LocalServer;
import localserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The contact screens with two accounts on the local server (127.0.0.1, port 0): requests go over
 * HTTP as before the IM link is up, each account with its own token and local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsLocalServerTest {

    private LocalServer server;
    private Store.Account alice;
    /** What the app's HTTP failure handler is handed (App registers one that shows it). */
    private final AtomicReference<Exception> refused = new AtomicReference<>();
    private Store.Account bob;

    @Before
    public void start() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        SPUtils.getInstance().clear(true);
        // a sync an earlier test left running never reports back to this one
        ContactInitializer.friendSyncing = false;
        ContactInitializer.groupSyncing = false;
        // as the app's start does (BaseApplication.onCreate); the IM link is left down
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        IMCenter.getInstance().setHttpExceptionCallback(refused::set);
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
        // after the engine's start, which names the IM link for the IM client's own requests too
        HttpClient.setUseTcp(false);
        alice = account("alice");
        bob = account("bob");
    }

    @After
    public void stop() {
        HttpClient.setUseTcp(true);
        OIM.instance = null;
        server.stop();
    }

    private Store.Account account(String name) {
        return LocalServerSession.account(server, name, name);
    }

    /** Signs the account in as the login screen leaves it: login info, user info, token, local database. */
    private void as(Store.Account account) throws InterruptedException {
        String token = LocalServerSession.token(server, account.uid);
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + account.uid + "\"}", LoginModel.class);
        login.setToken(token);
        login.setUserName(account.userName);
        login.setNickname(account.nickname);
        com.fenrovio.jimsdk.utils.SpManager.getInstance().saveLoginInfo(login);
        SpManager.getInstance().saveLoginInfo(login);
        UserInfoApi.UserInfo info = new Gson().fromJson("{\"userUid\":\"" + account.uid + "\"}", UserInfoApi.UserInfo.class);
        info.setUserName(account.userName);
        SpManager.getInstance().saveUserInfo(info);
        HttpEngine.refreshHeaders();
        // the request token, as a login sets it
        EasyConfig.getInstance().addHeader("token", token);
        TcpHttpClient.addDefaultHeader("token", token);
        // the SDK's user, as the main screen's start sets it
        JIMSdk.getInstance().getConfig().setUserUid(account.uid).setUserName(account.userName).setToken(token);
        // the IM client's own store opens with its login, as the app's login listener does
        OIM.getInstance().getConnectionManager().logout();
        OIM.getInstance().getConnectionManager().login(account.uid, token);
        LocalServerSession.openStore(account.uid);
    }

    /** The friend's row in the group picker's subset tree. */
    private static SecondNode friendRow(ContactInviteNewActivity activity, Store.Account friend) {
        for (FirstNode section : activity.nodeAdapter.allNodes) {
            for (BaseNode child : section.getChildNode()) {
                if (friend.uid.equals(((SecondNode) child).getFriendUserUID())) {
                    return (SecondNode) child;
                }
            }
        }
        return null;
    }

    /** The popup of that type the screen shows (popups are overlays on the activity's window). */
    private static <T> T shown(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Both accounts already friends on the server, and the signed-in one's contacts synced as ContactInitializer does. */
    private void friendsSynced(Store.Account me, Store.Account other) throws InterruptedException {
        friendsSynced(me, other, "");
    }

    private void friendsSynced(Store.Account me, Store.Account other, String subsetId) throws InterruptedException {
        for (String[] pair : new String[][]{{me.uid, other.uid}, {other.uid, me.uid}}) {
            Store.Friend friend = new Store.Friend();
            friend.ownerUid = pair[0];
            friend.friendUid = pair[1];
            friend.updateTime = System.currentTimeMillis();
            friend.ugUuid = pair[0].equals(me.uid) ? subsetId : "";
            server.store.friends.add(friend);
        }
        as(me);
        ContactInitializer.startFullSync(me.uid);
        waitFor("the contact sync", () -> DbManager.getInstance().getContactManager().isFriend(other.uid));
    }

    private Store.Subset subset(Store.Account owner, String name) {
        Store.Subset subset = new Store.Subset();
        subset.ugUuid = Store.newId();
        subset.ownerUid = owner.uid;
        subset.ugName = name;
        subset.updateTime = System.currentTimeMillis();
        server.store.subsets.add(subset);
        return subset;
    }

    /** A group on the server, owned by the first account, with the others as members. */
    private Store.Group group(Store.Account owner, Store.Account... members) {
        Store.Group group = new Store.Group();
        group.groupId = Store.newId();
        group.groupName = "team";
        group.ownerUid = owner.uid;
        group.updateTime = System.currentTimeMillis();
        List<Store.Account> all = new ArrayList<>(Arrays.asList(members));
        all.add(0, owner);
        for (Store.Account account : all) {
            Store.Member member = new Store.Member();
            member.uid = account.uid;
            member.role = account == owner ? 2 : 0;
            member.latestUpdateTime = group.updateTime;
            group.members.put(account.uid, member);
        }
        server.store.groups.put(group.groupId, group);
        return group;
    }

    private ActivityScenario<FriendManageActivity> manage(Store.Account friend) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FriendManageActivity.class)
                .putExtra("friendUserId", friend.uid).putExtra("friendUserNickName", friend.nickname)
                .putExtra("userId", SpManager.getInstance().getLoginInfo().getUserUID())
                .putExtra("remark", "").putExtra("des", "").putExtra("isFriend", true);
        return ActivityScenario.launch(intent);
    }

    /** Searches the name on the add-friend screen and taps add on the first result. */
    private void sendRequest(String name) throws InterruptedException {
        ShadowToast.reset();
        try (ActivityScenario<SearchFriendActivity> scenario = ActivityScenario.launch(SearchFriendActivity.class)) {
            scenario.onActivity(activity -> {
                activity.mBinding.contactSearchFriendEdt.setText(name);
                activity.mBinding.contactSearchFriendEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            });
            View[] add = new View[1];
            waitFor("the search result", () -> {
                scenario.onActivity(activity -> add[0] = activity.findViewById(R.id.item_contact_friend_search_add_tv));
                return add[0] != null;
            });
            scenario.onActivity(activity -> add[0].performClick());
            // the request's own answer: a request an earlier test left running may toast its failure meanwhile
            String sent = ApplicationProvider.getApplicationContext().getString(R.string.contact_apply_sent);
            waitFor("the answer", () -> ShadowToast.showedToast(sent) || refused.get() instanceof ResultException);
        }
    }

    @Test
    public void aRequestAcceptedPutsEachInTheOthersList() throws Exception {
        as(alice);
        sendRequest("bob");
        assertTrue(ShadowToast.showedToast(ApplicationProvider.getApplicationContext().getString(R.string.contact_apply_sent)));

        as(bob);
        try (ActivityScenario<NewFriendActivity> scenario = ActivityScenario.launch(NewFriendActivity.class)) {
            View[] accept = new View[1];
            waitFor("alice's request", () -> {
                scenario.onActivity(activity -> accept[0] = activity.findViewById(R.id.tv_item_new_friend_status));
                return accept[0] != null;
            });
            scenario.onActivity(activity -> accept[0].performClick());
            waitFor("alice in bob's contacts", () -> DbManager.getInstance().getContactManager().isFriend(alice.uid));
        }
        assertTrue(server.store.areFriends(alice.uid, bob.uid));

        as(alice);
        ContactInitializer.beginFriendSync(alice.uid);
        waitFor("bob in alice's contacts", () -> DbManager.getInstance().getContactManager().isFriend(bob.uid));
    }

    @Test
    public void aRequestToOneselfIsRefused() throws Exception {
        as(alice);
        sendRequest(alice.uid);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(44005, ((ResultException) refused.get()).getHttpData().getCode());
        assertTrue(server.store.friends.isEmpty());
    }

    @Test
    public void aRemarkAndASubsetStick() throws Exception {
        Store.Subset subset = subset(alice, "work");
        friendsSynced(alice, bob);
        waitFor("the subset sync", () -> !DbManager.getInstance().getSubsetManager().getAllSubsets().isEmpty());

        try (ActivityScenario<FriendManageActivity> scenario = manage(bob)) {
            ShadowToast.reset();
            scenario.onActivity(activity -> activity.mBinding.friendManageRemarkTv.performClick());
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> {
                View root = activity.getWindow().getDecorView();
                ((EditText) root.findViewById(R.id.contact_set_remarks_edt)).setText("Bobby");
                root.findViewById(R.id.contact_set_remarks_finish_tv).performClick();
            });
            waitFor("the remark", () -> ShadowToast.getLatestToast() != null);
        }
        assertEquals("Bobby", server.store.friend(alice.uid, bob.uid).remarks);
        assertEquals("Bobby", DbManager.getInstance().getContactManager().getContact(bob.uid).getRemarks());

        Intent move = new Intent(ApplicationProvider.getApplicationContext(), SubsetManagerActivity.class)
                .putExtra("isModify", false).putExtra("contactId", bob.uid);
        try (ActivityScenario<SubsetManagerActivity> scenario = ActivityScenario.launch(move)) {
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> activity.mBinding.rv.getChildAt(0).performClick());
            waitFor("the move", () -> subset.ugUuid.equals(server.store.friend(alice.uid, bob.uid).ugUuid)
                    && subset.ugUuid.equals(DbManager.getInstance().getContactManager().getContact(bob.uid).getUgUuid()));
        }
    }

    @Test
    public void aBlockAndADeleteTakeEffect() throws Exception {
        friendsSynced(alice, bob);
        try (ActivityScenario<FriendManageActivity> scenario = manage(bob)) {
            // what the blacklist switch's confirm popup and the delete popup's confirm call
            scenario.onActivity(activity -> activity.updateBlacklist(true));
            waitFor("the block", () -> server.store.friend(alice.uid, bob.uid).black == 1);
            scenario.onActivity(activity -> activity.deleteFriend());
            waitFor("the delete", () -> !DbManager.getInstance().getContactManager().isFriend(bob.uid));
        }
        assertFalse(server.store.areFriends(alice.uid, bob.uid));
    }

    @Test
    public void aGroupIsCreatedWithTheChosenFriend() throws Exception {
        // the picker lists friends by subset: bob, in none of his own, in the account's default one
        FriendApi.newDefaultSubset(server.store, alice.uid);
        friendsSynced(alice, bob);
        waitFor("the subset sync", () -> !DbManager.getInstance().getSubsetManager().getAllSubsets().isEmpty());
        // the picker opens from the Messages tab's "+" menu: its second entry, "New group"
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment conversations = ConversationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();
        conversations.binding.fragmentConversationAddIv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = shown(shown(host.getWindow().getDecorView(), BottomListPopupView.class), RecyclerView.class);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactInviteNewActivity.class.getName(), picker.getComponent().getClassName());
        try (ActivityScenario<ContactInviteNewActivity> scenario = ActivityScenario.launch(picker)) {
            SecondNode[] row = new SecondNode[1];
            waitFor("bob in the list", () -> {
                scenario.onActivity(activity -> row[0] = friendRow(activity, bob));
                return row[0] != null;
            });
            scenario.onActivity(activity -> {
                // what tapping bob's row hands on, then the create button
                activity.nodeAdapter.clickListener.onSecondNodeClick(row[0]);
                activity.headerRightTv.performClick();
            });
            waitFor("the group", () -> !server.store.groups.isEmpty());
        }
        Store.Group group = server.store.groups.values().iterator().next();
        assertEquals(group.groupId, shadowOf(app).getNextStartedActivity().getStringExtra("chatId"));   // its chat opens
        assertEquals(alice.uid, group.ownerUid);
        assertNotNull(Store.activeMember(group, bob.uid));
    }

    @Test
    public void subsetsAreCreatedRenamedOrderedAndDeletedOnTheServer() throws Exception {
        Store.Subset work = subset(alice, "work");
        work.ugOrder = 1;
        Store.Subset family = subset(alice, "family");
        family.ugOrder = 2;
        as(alice);
        ContactInitializer.startFullSync(alice.uid);
        waitFor("the subset sync", () -> DbManager.getInstance().getSubsetManager().getAllSubsets().size() == 2);
        Intent modify = new Intent(ApplicationProvider.getApplicationContext(), SubsetManagerActivity.class)
                .putExtra("isModify", true);
        try (ActivityScenario<SubsetManagerActivity> scenario = ActivityScenario.launch(modify)) {
            shadowOf(Looper.getMainLooper()).idle();
            // add: the popup's name, then confirm
            scenario.onActivity(activity -> activity.mBinding.btAdd.performClick());
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> {
                SubsetAddPopup popup = shown(activity.getWindow().getDecorView(), SubsetAddPopup.class);
                popup.nameEdit.setText("friends");
                popup.sureTv.performClick();
            });
            int[] rows = new int[1];
            waitFor("the new subset on the screen", () -> {
                scenario.onActivity(activity -> rows[0] = activity.mBinding.rv.getAdapter().getItemCount());
                return rows[0] == 3;
            });
            assertTrue(server.store.subsets.stream().anyMatch(x -> "friends".equals(x.ugName)));

            // rename: the row's name field loses its focus with a new name (what its focus listener is told)
            scenario.onActivity(activity -> {
                EditText name = activity.mBinding.rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et);
                name.setText("office");
                name.getOnFocusChangeListener().onFocusChange(name, false);
            });
            waitFor("the rename", () -> "office".equals(work.ugName)
                    && "office".equals(DbManager.getInstance().getSubsetManager().getSubsetByName(work.ugUuid).getUgName()));

            // order: family dropped on top of the list, as the drag handle reports it
            scenario.onActivity(activity -> {
                SubsetManagerAdapter adapter = (SubsetManagerAdapter) activity.mBinding.rv.getAdapter();
                adapter.actionListener.onItemMoved(1, adapter.getItem(1), 0, adapter.getItem(0), true, false);
            });
            waitFor("the order", () -> family.ugOrder == 0
                    && family.ugUuid.equals(((SubsetEntity) DbManager.getInstance().getSubsetManager().getAllSubsets().get(0)).getUgUuid()));

            // delete: the row's delete button, then the confirm of its popup
            scenario.onActivity(activity -> {
                SubsetManagerAdapter adapter = (SubsetManagerAdapter) activity.mBinding.rv.getAdapter();
                activity.mBinding.rv.findViewHolderForAdapterPosition(adapter.getItemPosition(
                        (SubsetEntity) DbManager.getInstance().getSubsetManager().getSubsetByName(work.ugUuid)))
                        .itemView.findViewById(R.id.bt_delete).performClick();
            });
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> shown(activity.getWindow().getDecorView(), SubsetDeleteTipsPopup.class).sureTv.performClick());
            waitFor("the delete", () -> work.delFlag == 1
                    && DbManager.getInstance().getSubsetManager().getAllSubsets().size() == 2
                    && !DbManager.getInstance().getSubsetManager().existsSubset(work.ugUuid));
        }
    }

    @Test
    public void aRenamedSubsetKeepsItsNewNameOnItsRow() throws Exception {
        Store.Subset work = subset(alice, "work");
        as(alice);
        ContactInitializer.syncSubsetList(alice.uid);
        waitFor("the subset sync", () -> DbManager.getInstance().getSubsetManager().existsSubset(work.ugUuid));
        Intent modify = new Intent(ApplicationProvider.getApplicationContext(), SubsetManagerActivity.class)
                .putExtra("isModify", true);
        try (ActivityScenario<SubsetManagerActivity> scenario = ActivityScenario.launch(modify)) {
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> {
                EditText name = activity.mBinding.rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et);
                name.setText("office");
                name.getOnFocusChangeListener().onFocusChange(name, false);
            });
            waitFor("the rename", () -> "office".equals(DbManager.getInstance().getSubsetManager().getSubsetByName(work.ugUuid).getUgName()));
            scenario.onActivity(activity -> {
                // the row redrawn, as the rename's notifyItemChanged asks
                RecyclerView.ViewHolder row = activity.mBinding.rv.findViewHolderForAdapterPosition(0);
                activity.mBinding.rv.getAdapter().bindViewHolder(row, 0);
                assertEquals("office", ((EditText) row.itemView.findViewById(R.id.et)).getText().toString());
            });
        }
    }

    @Test
    public void aFriendIsInvitedToAGroupAndRemovedFromIt() throws Exception {
        Store.Account carol = account("carol");
        Store.Group group = group(alice, carol);
        Store.Subset subset = subset(alice, "friends");
        friendsSynced(alice, bob, subset.ugUuid);
        waitFor("the subset sync", () -> !DbManager.getInstance().getSubsetManager().getAllSubsets().isEmpty());

        Intent invite = new Intent(ApplicationProvider.getApplicationContext(), ContactInviteNewActivity.class)
                .putExtra("isGroupAdd", true).putExtra("mChatId", group.groupId);
        try (ActivityScenario<ContactInviteNewActivity> scenario = ActivityScenario.launch(invite)) {
            SecondNode[] row = new SecondNode[1];
            waitFor("bob in the list", () -> {
                scenario.onActivity(activity -> row[0] = friendRow(activity, bob));
                return row[0] != null;
            });
            scenario.onActivity(activity -> {
                activity.nodeAdapter.clickListener.onSecondNodeClick(row[0]);
                activity.headerRightTv.performClick();
            });
            waitFor("bob in the group", () -> Store.activeMember(group, bob.uid) != null);
        }
        // bob's own group list has it
        as(bob);
        ContactInitializer.startGroupSyncIfIdle(bob.uid);
        waitFor("the group in bob's list", () -> DbManager.getInstance().getGroupListManager().getGroup(group.groupId) != null);

        as(alice);
        Intent remove = new Intent(ApplicationProvider.getApplicationContext(), ContactRemoveActivity.class)
                .putExtra("mChatId", group.groupId).putExtra("mGroupRole", 1);
        try (ActivityScenario<ContactRemoveActivity> scenario = ActivityScenario.launch(remove)) {
            int[] position = {-1};
            waitFor("bob among the members", () -> {
                scenario.onActivity(activity -> {
                    for (int i = 0; i < activity.adapter.getData().size(); i++) {
                        if (bob.uid.equals(activity.adapter.getData().get(i).getFriendUserUID())) {
                            position[0] = i;
                        }
                    }
                });
                return position[0] >= 0;
            });
            scenario.onActivity(activity -> {
                activity.mBinding.recyclerView.findViewHolderForAdapterPosition(position[0]).itemView.performClick();
                activity.rightTv.performClick();
            });
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity ->
                    shown(activity.getWindow().getDecorView(), RemoveGroupContactPop.class).sureTv.performClick());
            waitFor("bob out of the group", () -> Store.activeMember(group, bob.uid) == null);
        }
        assertNotNull(Store.activeMember(group, carol.uid));
    }

    @Test
    public void aDeletedRequestStaysOffTheNewFriendsList() throws Exception {
        Store.Account carol = account("carol");
        as(alice);
        sendRequest("bob");
        as(bob);
        try (ActivityScenario<NewFriendActivity> scenario = ActivityScenario.launch(NewFriendActivity.class)) {
            View[] delete = new View[1];
            waitFor("alice's request", () -> {
                scenario.onActivity(activity -> delete[0] = activity.findViewById(R.id.iv_contact_item_new_friend_delete));
                return delete[0] != null;
            });
            scenario.onActivity(activity -> delete[0].performClick());
            assertTrue(requests(scenario).isEmpty());
        }
        as(carol);
        sendRequest("bob");
        as(bob);
        // reopened, the list has carol's request and not the deleted one
        try (ActivityScenario<NewFriendActivity> scenario = ActivityScenario.launch(NewFriendActivity.class)) {
            waitFor("carol's request", () -> !requests(scenario).isEmpty());
            assertEquals(1, requests(scenario).size());
            assertEquals(carol.uid, requests(scenario).get(0).getFromUserUid());
        }
        // only this device drops it: alice's request still waits on the server
        assertEquals(0, server.store.friendRequests.get(0).beStatus);
    }

    private static List<ApplyListApi.ApplyListResult.RowsBean> requests(ActivityScenario<NewFriendActivity> scenario) {
        List<ApplyListApi.ApplyListResult.RowsBean> rows = new ArrayList<>();
        scenario.onActivity(activity -> rows.addAll(((NewFriendAdapter) activity.mBinding.rvContactNewFriend.getAdapter()).getData()));
        return rows;
    }

    @Test
    public void searchFindsFriendsLocallyAndAccountsOnTheServer() throws Exception {
        friendsSynced(alice, bob);
        try (ActivityScenario<SearchActivity> scenario = localSearch("bo")) {
            waitFor("the local result", () -> {
                boolean[] found = new boolean[1];
                scenario.onActivity(activity -> found[0] = activity.adapter.getData().size() > 1);
                return found[0];
            });
            scenario.onActivity(activity -> assertEquals(bob.uid,
                    ((SearchDataBean) activity.adapter.getData().get(1)).getContactEntity().getFriendUserUID()));
        }
        try (ActivityScenario<SearchActivity> scenario = localSearch("nobody")) {
            waitFor("no result", () -> {
                boolean[] empty = new boolean[1];
                scenario.onActivity(activity -> empty[0] = activity.mBinding.llEmpty.getVisibility() == View.VISIBLE);
                return empty[0];
            });
        }
        Store.Account carol = account("carol");
        try (ActivityScenario<SearchFriendActivity> scenario = ActivityScenario.launch(SearchFriendActivity.class)) {
            search(scenario, "carol");
            waitFor("carol on the server", () -> {
                boolean[] found = new boolean[1];
                scenario.onActivity(activity -> found[0] = !activity.searchResults.isEmpty());
                return found[0];
            });
            scenario.onActivity(activity -> assertEquals(carol.uid, activity.searchResults.get(0).getUserUID()));
            search(scenario, "nobody");
            waitFor("the unknown account refused", () -> {
                boolean[] shown = new boolean[1];
                scenario.onActivity(activity -> shown[0] = activity.mBinding.contactSearchFriendUserNotExistTv.getVisibility() == View.VISIBLE);
                return shown[0];
            });
            scenario.onActivity(activity -> assertTrue(activity.searchResults.isEmpty()));
            // one's own account isn't looked up
            search(scenario, "alice");
            scenario.onActivity(activity -> {
                assertEquals(View.VISIBLE, activity.mBinding.contactSearchFriendUserIsMeTv.getVisibility());
                assertTrue(activity.searchResults.isEmpty());
            });
        }
    }

    private static ActivityScenario<SearchActivity> localSearch(String key) {
        ActivityScenario<SearchActivity> scenario = ActivityScenario.launch(SearchActivity.class);
        scenario.onActivity(activity -> {
            activity.mBinding.search.setText(key);
            activity.mBinding.searchIv.performClick();
        });
        return scenario;
    }

    private static void search(ActivityScenario<SearchFriendActivity> scenario, String name) {
        scenario.onActivity(activity -> {
            activity.mBinding.contactSearchFriendEdt.setText(name);
            activity.mBinding.contactSearchFriendEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        });
    }

    @Test
    public void aFreshLoginSyncsFriendsGroupsAndSubsetsIntoTheDatabase() throws Exception {
        Store.Subset subset = subset(alice, "work");
        Store.Subset gone = subset(alice, "old");
        gone.delFlag = 1;
        Store.Group group = group(bob, alice);
        friendsSynced(alice, bob, subset.ugUuid);
        waitFor("the group and subset sync, with the friend sync's time kept", () -> DbManager.getInstance().getGroupListManager().getGroup(group.groupId) != null
                && DbManager.getInstance().getSubsetManager().existsSubset(subset.ugUuid)
                && SPUtils.getInstance().getLong("ContactList_lastSyncTime_" + alice.uid, 0) > 0);
        assertEquals(subset.ugUuid, DbManager.getInstance().getContactManager().getContact(bob.uid).getUgUuid());
        assertFalse(DbManager.getInstance().getSubsetManager().existsSubset(gone.ugUuid));
    }

    @Test
    public void aFriendsDetailOpensTheChatTheCallAndTheManageScreen() throws Exception {
        friendsSynced(alice, bob);
        Application app = ApplicationProvider.getApplicationContext();
        // the engine (the Zego stand-in) as the server's config names it, through the app's config poll;
        // calls need the mic and the overlay
        LocalServerSession.callEngineFromConfigPoll(server);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        try (ActivityScenario<ContactDetailActivity> scenario = ActivityScenario.launch(
                new Intent(app, ContactDetailActivity.class).putExtra("userId", bob.uid))) {
            waitFor("the friend's actions", () -> {
                boolean[] shown = new boolean[1];
                scenario.onActivity(activity -> shown[0] = activity.mBinding.chatGroup.getVisibility() == View.VISIBLE);
                return shown[0];
            });
            scenario.onActivity(activity -> activity.mBinding.contactDetailSendMessageLl.performClick());
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals("web.x5qxfe1x.libbau90ep.chat.SingleChatActivity", chat.getAction());
            assertEquals(bob.uid, chat.getStringExtra("chatId"));

            scenario.onActivity(activity -> activity.mBinding.contactDetailVoiceCallLl.performClick());
            shadowOf(Looper.getMainLooper()).idle();
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(CallSingleAudioActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(bob.uid, CallManager.INSTANCE.getChatId());

            scenario.onActivity(activity -> activity.getRightIvMenu().performClick());
            Intent manage = shadowOf(app).getNextStartedActivity();
            assertEquals(FriendManageActivity.class.getName(), manage.getComponent().getClassName());
            assertEquals(bob.uid, manage.getStringExtra("friendUserId"));
        } finally {
            CallManager.INSTANCE.release();
        }
    }

    @Test
    public void aStrangersDetailOffersToAddThem() throws Exception {
        Store.Account carol = account("carol");
        as(alice);
        try (ActivityScenario<ContactDetailActivity> scenario = ActivityScenario.launch(
                new Intent(ApplicationProvider.getApplicationContext(), ContactDetailActivity.class).putExtra("userId", carol.uid))) {
            // the friend detail is refused (not a friend): the profile loads instead
            waitFor("the profile", () -> {
                boolean[] shown = new boolean[1];
                scenario.onActivity(activity -> shown[0] = activity.mBinding.contactDetailAccountTv.getText().toString().contains("carol"));
                return shown[0];
            });
            scenario.onActivity(activity -> {
                assertEquals(View.GONE, activity.mBinding.chatGroup.getVisibility());
                assertEquals(View.VISIBLE, activity.mBinding.contactDetailInfoPassTv.getVisibility());
                activity.mBinding.contactDetailInfoPassTv.performClick();
            });
            waitFor("the request", () -> !server.store.friendRequests.isEmpty());
        }
        assertEquals(carol.uid, server.store.friendRequests.get(0).toUid);
    }

    @Test
    public void theContactsHomeListsFriendsByLetterGroupsAndFriendsBySubsetUnderItsHeaders() throws Exception {
        Store.Subset subset = subset(alice, "work");
        Store.Group group = group(alice, bob);
        friendsSynced(alice, bob, subset.ugUuid);
        waitFor("the subset and group sync", () -> DbManager.getInstance().getSubsetManager().existsSubset(subset.ugUuid)
                && DbManager.getInstance().getGroupListManager().getGroup(group.groupId) != null);
        Application app = ApplicationProvider.getApplicationContext();
        SpManager.showFileAssistant = true;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FriendFragment home = FriendFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();

        // the headers: new friends, group verification, file helper
        View header = home.adapter.getHeaderLayout();
        header.findViewById(R.id.rl_new_friend).performClick();
        assertEquals(NewFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.ll_group_helper).performClick();
        assertEquals("web.x5qxfe1x.libbau90ep.chat.activity.GroupApplyListActivity", shadowOf(app).getNextStartedActivity().getAction());
        header.findViewById(R.id.ll_file_helper).performClick();
        assertEquals("100002", shadowOf(app).getNextStartedActivity().getStringExtra("chatId"));

        // the friends tab: bob under his letter, the side index with it
        ContactTabFriendFragment friends = fragment(host, ContactTabFriendFragment.class);
        waitFor("bob in the friends tab", () -> !friends.contacts.isEmpty());
        assertEquals(bob.uid, friends.contacts.get(0).getFriendUserUID());
        assertArrayEquals(new String[]{"B"}, friends.binding.sbvFriend.getSidebarList());
        friends.binding.rvFriend.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(bob.uid, shadowOf(app).getNextStartedActivity().getStringExtra("userId"));

        // the groups tab: the group, opening its chat
        shown(root, ViewPager.class).setCurrentItem(1);
        ContactTabGroupFragment groups = fragment(host, ContactTabGroupFragment.class);
        waitFor("the group in the groups tab", () -> !groups.adapter.getData().isEmpty());
        // what a tap on the row hands on (the page is still scrolling in)
        groups.adapter.getOnItemClickListener().onItemClick(groups.adapter, groups.binding.rvGroup, 0);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity", chat.getAction());
        assertEquals(group.groupId, chat.getStringExtra("chatId"));

        // the subsets tab: bob in his subset, counted online once he is
        shown(root, ViewPager.class).setCurrentItem(2);
        ContactTabSubsetFragment subsets = fragment(host, ContactTabSubsetFragment.class);
        waitFor("the work subset", () -> !subsets.adapter.getData().isEmpty());
        ContactSubsetAdapter.ParentVO work = (ContactSubsetAdapter.ParentVO) subsets.adapter.getData().get(0);
        assertEquals(subset.ugUuid, work.getSubset().getUgUuid());
        assertEquals(bob.uid, ((ContactSubsetAdapter.ChildVO) work.getChildNode().get(0)).getContact().getFriendUserUID());
        try {
            // he comes online, and the tab hears of it, until it counts him: the sync's online pass (the server has
            // him offline) or the tab's reload on showing (counted before) may land after the first word of it;
            // the tab may have reloaded meanwhile: its current row
            waitFor("bob counted online", () -> {
                OnlineStatusHelper.getInstance().updateStatus(true, bob.uid, false);
                OnlineStatusHelper.getInstance().notifyStatusChanged(true, bob.uid);
                return ((ContactSubsetAdapter.ParentVO) subsets.adapter.getData().get(0)).getSubset().getOnlineCount() == 1;
            });
        } finally {
            OnlineStatusHelper.getInstance().setOnline(false, bob.uid);
            SpManager.showFileAssistant = false;
        }
    }

    @Test
    public void theGroupsTabListsTheSyncedGroupAndStillAfterItsChatRefreshesIt() throws Exception {
        Store.Group group = group(alice, bob);
        friendsSynced(alice, bob);
        waitFor("the group sync", () -> DbManager.getInstance().getGroupListManager().getGroup(group.groupId) != null);
        assertEquals("team", firstGroupsTabRow());

        // its chat opened: the chat loads the group from the server, and the IM core hands the stored group to the app
        OIM.getInstance().getGroupInfoManager().fetchGroupInfo(group.groupId, new GroupGetInfoListener() {
            @Override public void onLocalLoaded(GroupEntity groupEntity) { }
            @Override public void onLoaded(GroupEntity groupEntity) { }
            @Override public void onGroupUnavailable(GroupEntity groupEntity, int status) { }
            @Override public void onFail(int code, String msg) { }
        });
        waitFor("the chat's group", () -> OIM.getInstance().getGroupInfoManager().getGroup(group.groupId) != null);
        ((App) ApplicationProvider.getApplicationContext()).onGroupChanged(OIM.getInstance().getGroupInfoManager().getGroup(group.groupId));
        assertEquals("team", firstGroupsTabRow());
    }

    /** The name on the first row the Groups tab, shown anew, lays out. */
    private static String firstGroupsTabRow() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ContactTabGroupFragment groups = ContactTabGroupFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commitNow();
        waitFor("a group's row laid out", () -> !groups.adapter.getData().isEmpty()
                && groups.binding.rvGroup.findViewHolderForAdapterPosition(0) != null);
        View row = groups.binding.rvGroup.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.item_contact_group_name_tv)).getText().toString();
    }

    @Test
    public void aLongPressOnASubsetHeaderOpensTheSubsetManager() throws Exception {
        Store.Subset subset = subset(alice, "work");
        friendsSynced(alice, bob, subset.ugUuid);
        waitFor("the subset sync", () -> DbManager.getInstance().getSubsetManager().existsSubset(subset.ugUuid));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ContactTabSubsetFragment subsets = ContactTabSubsetFragment.newInstance(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, subsets).commitNow();
        waitFor("the work subset", () -> !subsets.adapter.getData().isEmpty());

        // what a long press on the header hands on, then the popup's manage button
        assertTrue(subsets.adapter.getOnItemLongClickListener().onItemLongClick(subsets.adapter, subsets.binding.rvGroup, 0));
        shadowOf(Looper.getMainLooper()).idle();
        shown(host.getWindow().getDecorView(), SubsetManagerPop.class).manageTv.performClick();
        Intent manager = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(SubsetManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertTrue(manager.getBooleanExtra("isModify", false));
    }

    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void friendManageOpensTheSubsetMoveTheRecommendationAndTheComplaint() throws Exception {
        Store.Subset subset = subset(alice, "work");
        friendsSynced(alice, bob, subset.ugUuid);
        waitFor("the subset sync", () -> DbManager.getInstance().getSubsetManager().existsSubset(subset.ugUuid));
        Application app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<FriendManageActivity> scenario = manage(bob)) {
            scenario.onActivity(activity -> {
                assertEquals("work", activity.mBinding.tvSubset.getText().toString());
                activity.mBinding.btSubset.performClick();
            });
            Intent move = shadowOf(app).getNextStartedActivity();
            assertEquals(SubsetManagerActivity.class.getName(), move.getComponent().getClassName());
            assertEquals(bob.uid, move.getStringExtra("contactId"));
            assertEquals(subset.ugUuid, move.getStringExtra("selectedSubsetId"));

            scenario.onActivity(activity -> activity.mBinding.friendManageRecommendTv.performClick());
            Intent recommend = shadowOf(app).getNextStartedActivity();
            assertEquals("web.x5qxfe1x.libbau90ep.chat.ContactsSelectActivity", recommend.getAction());
            assertEquals(276, recommend.getIntExtra("action", 0));
            assertEquals(bob.uid, recommend.getStringExtra("recommendId"));

            scenario.onActivity(activity -> activity.mBinding.friendManageComplaintTv.performClick());
            Intent complain = shadowOf(app).getNextStartedActivity();
            assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
            assertEquals(bob.uid, complain.getStringExtra("id"));
        }
    }

    @Test
    public void theMainScreenSyncsRequestsIntoTheNewFriendsCount() throws Exception {
        as(bob);
        sendRequest("alice");
        as(alice);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            FriendFragment home = (FriendFragment) main.get().fragments.get(1);
            waitFor("the request synced", () -> home.newFriendCount == 1);
            assertEquals(1, DbManager.getInstance().getFriendApplyDao().getUnreadCount());
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void offlineTheNewFriendsScreenOffersTheNetworkSettings() throws Exception {
        as(bob);
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try (ActivityScenario<NewFriendActivity> scenario = ActivityScenario.launch(NewFriendActivity.class)) {
            waitFor("the offline dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theGroupMembersScreenMakesAnAdmin() throws Exception {
        Store.Account carol = account("carol");
        Store.Group group = group(alice, bob, carol);
        as(alice);
        // set admins: pick carol, then finish
        try (ActivityScenario<GroupContactActivity> scenario = ActivityScenario.launch(new Intent(ApplicationProvider.getApplicationContext(),
                GroupContactActivity.class).putExtra("mChatId", group.groupId).putExtra("operateType", 2).putExtra("groupRole", 2))) {
            tapMember(scenario, carol);
            scenario.onActivity(activity -> activity.mBinding.areaActionBar.headerRightTv.performClick());
            waitFor("carol an admin", () -> Store.activeMember(group, carol.uid).role == 1);
        }
    }

    /** Taps the member's row once the list has it. */
    private static void tapMember(ActivityScenario<GroupContactActivity> scenario, Store.Account member) throws InterruptedException {
        int[] position = {-1};
        waitFor(member.nickname + " among the members", () -> {
            scenario.onActivity(activity -> {
                List<?> rows = ((GroupContactAdapter) activity.mBinding.recyclerView.getAdapter()).getData();
                for (int i = 0; i < rows.size(); i++) {
                    if (member.uid.equals(((GroupMember) rows.get(i)).getUserUid())) {
                        position[0] = i;
                    }
                }
            });
            return position[0] >= 0;
        });
        scenario.onActivity(activity -> {
            GroupContactAdapter adapter = (GroupContactAdapter) activity.mBinding.recyclerView.getAdapter();
            adapter.getOnItemClickListener().onItemClick(adapter, activity.mBinding.recyclerView, position[0]);
        });
    }
}
