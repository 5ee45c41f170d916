package com.fenrovio.imsdk.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.activity.NewFriendActivity;
import com.fenrovio.imsdk.contact.activity.SearchFriendActivity;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;

import localserver.LocalServer;
import localserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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
        // as the app's start does (BaseApplication.onCreate); the IM link is left down
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        IMCenter.getInstance().setHttpExceptionCallback(refused::set);
        HttpClient.setUseTcp(false);
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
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
        Store.Account account = new Store.Account();
        account.uid = String.valueOf(server.store.nextUid++);
        account.userName = name;
        account.nickname = name;
        server.store.accounts.put(account.uid, account);
        return account;
    }

    /** Signs the account in as the login screen leaves it: login info, user info, token, local database. */
    private void as(Store.Account account) {
        Store.Token session = new Store.Token();
        session.token = Store.newId();
        session.uid = account.uid;
        session.kind = "api";
        session.expireAt = System.currentTimeMillis() + 600000;
        server.store.tokens.put(session.token, session);
        LoginModel login = new LoginModel();
        login.setUserUID(account.uid);
        login.setToken(session.token);
        login.setUserName(account.userName);
        com.fenrovio.jimsdk.utils.SpManager.getInstance().saveLoginInfo(login);
        SpManager.getInstance().saveLoginInfo(login);
        UserInfoApi.UserInfo info = new UserInfoApi.UserInfo();
        info.setUserUid(account.uid);
        info.setUserName(account.userName);
        SpManager.getInstance().saveUserInfo(info);
        HttpEngine.refreshHeaders();
        // the IM client's own store opens with its login, as the app's login listener does
        OIM.getInstance().getConnectionManager().logout();
        OIM.getInstance().getConnectionManager().login(account.uid, session.token);
        DbManager.getInstance().init(ApplicationProvider.getApplicationContext(), "local", account.uid);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
            await("the search result", () -> {
                scenario.onActivity(activity -> add[0] = activity.findViewById(R.id.item_contact_friend_search_add_tv));
                return add[0] != null;
            });
            scenario.onActivity(activity -> add[0].performClick());
            await("the answer", () -> ShadowToast.getLatestToast() != null || refused.get() != null);
        }
    }

    @Test
    public void aRequestAcceptedPutsEachInTheOthersList() throws Exception {
        as(alice);
        sendRequest("bob");
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.contact_apply_sent),
                ShadowToast.getTextOfLatestToast());

        as(bob);
        try (ActivityScenario<NewFriendActivity> scenario = ActivityScenario.launch(NewFriendActivity.class)) {
            View[] accept = new View[1];
            await("alice's request", () -> {
                scenario.onActivity(activity -> accept[0] = activity.findViewById(R.id.tv_item_new_friend_status));
                return accept[0] != null;
            });
            scenario.onActivity(activity -> accept[0].performClick());
            await("alice in bob's contacts", () -> DbManager.getInstance().getContactManager().isFriend(alice.uid));
        }
        assertTrue(server.store.areFriends(alice.uid, bob.uid));

        as(alice);
        ContactInitializer.beginFriendSync(alice.uid);
        await("bob in alice's contacts", () -> DbManager.getInstance().getContactManager().isFriend(bob.uid));
    }

    @Test
    public void aRequestToOneselfIsRefused() throws Exception {
        as(alice);
        sendRequest(alice.uid);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(44005, ((ResultException) refused.get()).getHttpData().getCode());
        assertTrue(server.store.friends.isEmpty());
    }
}
