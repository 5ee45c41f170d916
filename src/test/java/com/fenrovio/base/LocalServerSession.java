package com.fenrovio.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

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
        Store.Account account = new Store.Account();
        account.uid = String.valueOf(server.store.nextUid++);
        account.userName = "alice";
        account.nickname = "Alice";
        server.store.accounts.put(account.uid, account);
        Store.Token session = new Store.Token();
        session.token = Store.newId();
        session.uid = account.uid;
        session.kind = "api";
        session.expireAt = System.currentTimeMillis() + 600000;
        server.store.tokens.put(session.token, session);
        uid = account.uid;
        token = session.token;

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

    private static com.fenrovio.base.utils.SpManager SpManager() {
        return com.fenrovio.base.utils.SpManager.getInstance();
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
