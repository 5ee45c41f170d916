package com.fenrovio.jimsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.jimsdk.api.RefreshTokenApi;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.google.gson.Gson;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.Store;

/** HttpEngine against the local server: over HTTP (OkHttp) and over the IM link (TcpHttpClient). */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineLocalServerTest {

    private LocalServer server;
    private Application app;
    private Store.Account account;

    /**
     * Issues a token for the test account through the session helper; the assertions later look
     * that token up in server.store.tokens.
     */
    private String token() {
        return LocalServerSession.token(server, account.uid);
    }

    @Before
    public void start() throws Exception {
        // The ports are not fixed here; the tests read them back through baseUrl and tcpPort.
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        account = LocalServerSession.account(server, "me", "me");

        // the boot info the app keeps after racing: the API host and the tenant that seals replies
        RaceHttpResultEntity configInfo = new RaceHttpResultEntity();
        configInfo.setUrl(server.baseUrl());
        configInfo.setTenantCode("tenant-t");
        BootInfo bootInfo = new BootInfo();
        bootInfo.setConfigInfo(configInfo);
        SPUtil.getInstance().put("bootInfo", GsonFactory.getSingletonGson().toJson(bootInfo));
        // Clearing the tenant code and the IM singleton after the boot info is saved keeps state
        // from an earlier test out of this one.
        LatMHttpUtils.getInstance().clearTenantCode();
        OIM.instance = null;
    }

    @After
    public void stop() {
        // The null check covers tests that never set up the IM connection, and the client is
        // disconnected before the server stops.
        if (OIM.getInstance().getConnectionManager() != null) {
            OIM.getInstance().getConnectionManager().disconnect();
        }
        OIM.instance = null;
        server.stop();
    }

    /**
     * Posts RefreshTokenApi asynchronously and blocks until either callback fires. A failure
     * becomes an assertion error whose message is the exception text, so a normal return always
     * hands back the HttpData holding the new token.
     */
    private HttpData<String> refreshToken(String oldToken) throws InterruptedException {
        AtomicReference<HttpData<String>> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        HttpEngine.postAsyncApp(new RefreshTokenApi().setToken(oldToken).setUserUid(account.uid),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        result.set(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        failure.set(e);
                    }
                });
        // Waiting on either reference, not just the result, stops a failed request from hanging
        // the wait.
        LocalServerSession.waitFor("the reply", () -> result.get() != null || failure.get() != null);
        assertNull(String.valueOf(failure.get()), failure.get());
        return result.get();
    }

    @Test
    public void aRequestOverHttpIsSignedAndItsSealedReplyOpened() throws Exception {
        String oldToken = token();
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + account.uid + "\"}", LoginModel.class);
        login.setToken(oldToken);
        // Saving the login with the current token makes it the signed-in state the request is sent
        // under.
        SpManager.getInstance().saveLoginInfo(login);
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
        // With no IM connection the engine reports no TCP link, so the request below goes over
        // HTTP.
        assertFalse(HttpEngine.isTcpConnected());

        HttpData<String> reply = refreshToken(oldToken);

        assertTrue(reply.isSucceed());
        // The reply's data is the new token itself. It must be in the server's store and bound to
        // this account, and the old token must be gone.
        Store.Token issued = server.store.tokens.get(reply.getData());
        assertNotNull("the reply carries the new token in clear", issued);
        assertEquals(account.uid, issued.uid);
        assertNull(server.store.tokens.get(oldToken));
    }

    @Test
    public void aRequestGoesOverTheImLinkWhenItIsUp() throws Exception {
        String oldToken = token();
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + account.uid + "\"}", LoginModel.class);
        login.setToken(oldToken);
        SpManager.getInstance().saveLoginInfo(login);
        // the IM link's API calls carry the signed-in token, as the splash sets it (not one an earlier test left)
        TcpHttpClient.addDefaultHeader("token", oldToken);
        // The validated network is set before OIM is initialised and connected.
        LocalServerSession.validatedNetwork();
        OIM oim = OIM.getInstance();
        oim.initDefault(app, new TcpHttpExceptionHandler());
        oim.getConnectionManager().login(account.uid, token());
        String address = "127.0.0.1:" + server.tcpPort();
        oim.getConnectionManager().connect(address, Collections.singletonList(address));
        // Both sides have to agree: the server must see the account online, and HttpEngine must
        // see the TCP link.
        LocalServerSession.waitFor("the IM login", () -> server.im().isOnline(account.uid) && HttpEngine.isTcpConnected());
        // the network callbacks registered at start may still make the client reconnect once
        Thread.sleep(1000);
        LocalServerSession.waitFor("a settled IM link", () -> server.im().isOnline(account.uid) && HttpEngine.isTcpConnected());
        // no HTTP server behind this address: only the IM link can answer
        HttpEngine.initWithBaseUrl(app, "http://127.0.0.1:9");

        // a token of its own: refreshing one the link may have re-authenticated with drops the link by design
        HttpData<String> reply = refreshToken(token());

        assertTrue(reply.isSucceed());
        Store.Token issued = server.store.tokens.get(reply.getData());
        assertNotNull("the IM link's reply is opened as the HTTP one", issued);
        assertEquals(account.uid, issued.uid);
        assertNotNull("the IM link's reply carries the server's date", reply.getResponseTime());
    }
    /** A user's profile; the server answers 40035 while the caller's token is expired. */
    static final class UserInfoRequest implements IRequestApi, IRequestType {
        private final String userUid;

        UserInfoRequest(String userUid) {
            this.userUid = userUid;
        }

        @Override
        public String getApi() {
            return "/biz/user/userInfo";
        }

        @Override
        public BodyType getBodyType() {
            return BodyType.JSON;
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        String expired = token();
        // Moving expireAt a second into the past makes the stored token expired, so the first
        // user-info call is refused and the engine has to refresh the token before retrying.
        server.store.tokens.get(expired).expireAt = System.currentTimeMillis() - 1000;
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + account.uid + "\"}", LoginModel.class);
        login.setToken(expired);
        SpManager.getInstance().saveLoginInfo(login);
        // OIM is initialised with the exception handler, but no link is connected, so the request
        // goes to the HTTP base URL.
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        HttpEngine.initWithBaseUrl(app, server.baseUrl());

        AtomicReference<HttpData<Object>> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        HttpEngine.postAsyncApp(new UserInfoRequest(account.uid), new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Object> data) {
                result.set(data);
            }

            @Override
            public void onFail(Exception e) {
                failure.set(e);
            }
        });
        LocalServerSession.waitFor("the reply", () -> result.get() != null || failure.get() != null);

        assertNull(String.valueOf(failure.get()), failure.get());
        assertTrue(result.get().isSucceed());
        // The token read back from the saved login must be the renewed one: present on the server,
        // while the expired token has been removed.
        String renewed = SpManager.getInstance().getLoginInfo().getToken();
        assertNotNull(server.store.tokens.get(renewed));
        assertNull(server.store.tokens.get(expired));
    }
    @Test
    public void aRefusedRequestReachesTheAppsExceptionCallbackWithItsCode() throws Exception {
        HttpEngine.initWithBaseUrl(app, server.baseUrl());
        AtomicReference<Exception> reported = new AtomicReference<>();
        // reported::set captures whatever exception the engine hands to the app-level callback,
        // apart from the request's own callback.
        IMCenter.getInstance().setHttpExceptionCallback(reported::set);

        // an unknown token cannot be refreshed: the server refuses with 40061
        HttpEngine.postAsyncApp(new RefreshTokenApi().setToken("unknown").setUserUid(account.uid),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                });
        LocalServerSession.waitFor("the failure", () -> reported.get() != null);

        assertTrue(reported.get() instanceof ResultException);
        // The refusal code travels in the ResultException's HttpData, so it is read from there.
        assertEquals(40061, ((ResultException) reported.get()).getHttpData().getCode());
    }
}
