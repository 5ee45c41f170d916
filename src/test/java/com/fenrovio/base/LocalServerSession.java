package com.fenrovio.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.net.listener.manager.NetworkManager;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.BaseApi;
import localserver.LocalServer;
import localserver.Store;

/**
 * Test support: the local server on 127.0.0.1 (ports 0), one account signed in, and the app's
 * HTTP engine pointed at the server as after a boot.
 */
public class LocalServerSession {

    public final LocalServer server;
    public final BaseApi baseApi;
    public final String uid;
    public final String token;

    public LocalServerSession() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        baseApi = server.baseApi;
        uid = account(server, "alice", "Alice").uid;
        token = token(server, uid);

        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + uid + "\",\"token\":\"" + token
                + "\",\"userName\":\"alice\",\"nickname\":\"Alice\"}", LoginModel.class);
        com.fenrovio.jimsdk.utils.SpManager.getInstance().saveLoginInfo(login);
        SpManager().saveLoginInfo(login);
        UserInfoApi.UserInfo info = new Gson().fromJson("{\"userUid\":\"" + uid + "\"}", UserInfoApi.UserInfo.class);
        info.setUserName("alice");
        info.setNickname("Alice");
        SpManager().saveUserInfo(info);
        SpManager().saveEnterpriseId("10000000");
        SpManager().setBaseUrl(server.baseUrl());
        JIMSdk.getInstance().getConfig().getHttpConfig().setBaseUrl(server.baseUrl());
        LatMHttpUtils.tenantCode = "tenant-t";
        Application app = ApplicationProvider.getApplicationContext();
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
        // a token kept from an earlier session gives way to the stored login
        HttpEngine.clearToken();
    }

    /** A new account on the server. */
    public static Store.Account account(LocalServer server, String userName, String nickname) {
        Store.Account account = new Store.Account();
        account.uid = String.valueOf(server.store.nextUid++);
        account.userName = userName;
        account.nickname = nickname;
        server.store.accounts.put(account.uid, account);
        return account;
    }

    /** A new API token of the account, as a login hands one out. */
    public static String token(LocalServer server, String uid) {
        Store.Token token = new Store.Token();
        token.token = Store.newId();
        token.uid = uid;
        token.kind = "api";
        token.expireAt = System.currentTimeMillis() + 600000;
        server.store.tokens.put(token.token, token);
        return token.token;
    }

    /** The user's local store, opened as after a login; its tables are made on UtilCode's single background thread. */
    public static void openStore(String uid) throws InterruptedException {
        SPUtil.getInstance().put("keyDao", "0123456789abcdef");
        DbManager.instance = null;
        DbManager.getInstance().init(ApplicationProvider.getApplicationContext(), "im", uid);
        CountDownLatch tablesMade = new CountDownLatch(1);
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                tablesMade.countDown();
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }
        });
        assertTrue("the local tables", tablesMade.await(10, TimeUnit.SECONDS));
    }

    /** A validated network, as the IM client checks before it connects, watched by the client. */
    public static void validatedNetwork() {
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NetworkManager.getInstance().init(app);
    }

    /**
     * The call engine as the app takes it: the server's system config through the app's own config
     * poll (its first run, due in 1 to 5 minutes, run now on the poll's timer), bound by the App on
     * "updateVideoCallEngine". The server address is kept as the start keeps it; an engine bound by
     * an earlier test goes first.
     */
    public static void callEngineFromConfigPoll(LocalServer server) throws Exception {
        CallAbilityManager.getInstance().bindOnCallAbilityListener(null);
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + server.baseUrl() + "\"}", RaceHttpResultEntity.class));
        SpManager().saveBootInfo(boot);
        EnterpriseManagerEX poll = EnterpriseManagerEX.getInstance();
        poll.startPullSystemConfigTimer(server.baseUrl());
        try {
            Field timer = EnterpriseManagerEX.class.getDeclaredField("mScheduledExecutorService");
            timer.setAccessible(true);
            ((ScheduledThreadPoolExecutor) timer.get(poll)).getQueue().peek().run();
            waitFor("the call engine the server's config names", () -> CallAbilityManager.getInstance().listener != null);
        } finally {
            poll.stopPullSystemConfigTimer();
        }
    }

    private static com.fenrovio.base.utils.SpManager SpManager() {
        return com.fenrovio.base.utils.SpManager.getInstance();
    }

    /** Loads a chat's first history page as the chat screen does; the pages the history callback is handed, once one
     *  meets the condition. */
    public static List<List> historyPages(String peerUid, Predicate<List> until) throws InterruptedException {
        List<List> pages = new CopyOnWriteArrayList<>();
        OIMCenter.getInstance().registerHistoryCallback(peerUid, new HistoryMessageCallback() {
            @Override
            public void onUpdate(List list, int operator) {
                pages.add(list);
            }

            @Override
            public void onSuccess(List list, boolean isLoadMore) {
            }

            @Override
            public void onComplete() {
            }
        });
        try {
            OIM.getInstance().getMessageManager().loadChatHistoryMessage(peerUid, true, false, null, 0, 0);
            waitFor("the history page", () -> pages.stream().anyMatch(until));
        } finally {
            OIMCenter.getInstance().unregisterHistoryCallback(peerUid);
        }
        return pages;
    }

    /** Runs the main looper until the condition holds (requests answer on the main thread). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 15000, condition);
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void stop() {
        server.stop();
    }
}
