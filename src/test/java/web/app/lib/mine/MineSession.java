package web.app.lib.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.ResponseClass;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.security.MessageDigest;

import localserver.Store;

/**
 * Test support for the mine screens: the base part's local-server session with a login password,
 * and a fresh login of the same account (old token dropped, nothing read from a local cache).
 */
public class MineSession {

    public static final String PASSWORD = "oldPass123";

    public final LocalServerSession session;

    public MineSession() throws Exception {
        session = new LocalServerSession();
        account().passwordHash = sha256(PASSWORD);
        JIMSdk.getInstance().getConfig().setUserUid(session.uid);
        // as the application and the main screen do at start
        Application app = ApplicationProvider.getApplicationContext();
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        IMCenter.getInstance().setHttpExceptionCallback(HttpExceptionHandler::resolveException);
        LocalServerSession.openStore(session.uid);
    }

    public String uid() {
        return session.uid;
    }

    public Store.Account account() {
        return session.server.store.accounts.get(session.uid);
    }

    /** Signs in again as a new device would: the old token stops working, a new one is used. */
    public void relogin() {
        session.server.store.tokens.clear();
        String token = LocalServerSession.token(session.server, session.uid);
        HttpEngine.clearToken();
        LoginModel login = new Gson().fromJson("{\"userUID\":\"" + session.uid + "\",\"token\":\""
                + token + "\",\"userName\":\"alice\",\"nickname\":\"Alice\"}", LoginModel.class);
        com.fenrovio.jimsdk.utils.SpManager.getInstance().saveLoginInfo(login);
        com.fenrovio.base.utils.SpManager.getInstance().saveLoginInfo(login);
    }

    /** A request answered before returning (what the app reads from the server after a login). */
    public static <T> T post(IRequestApi api, ResponseClass<HttpData<T>> type) throws Exception {
        return HttpEngine.postSyncApp(api, type).getData();
    }

    /** Lets the clock pass the second in which a button ignores a second tap. */
    public static void afterDebounce() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Signs in to the IM link as the main screen does (a validated network first, as the client checks). */
    public void connectIm() throws Exception {
        LocalServerSession.validatedNetwork();
        TcpHttpClient.addDefaultHeader("token", session.token);
        OIM.getInstance().getConnectionManager().login(uid(), session.token);
        String address = "127.0.0.1:" + session.server.tcpPort();
        OIM.getInstance().getConnectionManager().connect(address, Collections.singletonList(address));
        LocalServerSession.waitFor("the IM link", () -> session.server.im().isOnline(uid()));
        imConnected = true;
    }

    private boolean imConnected;

    public void stop() {
        if (imConnected) {
            OIM.getInstance().getConnectionManager().disconnect();
            // the link's end fails every pending IM-link request: let it end here, not in the next test
            try {
                LocalServerSession.waitFor("the IM link's end", () -> !session.server.im().isOnline(uid()));
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            OIM.instance = null;
            TcpHttpClient.removeDefaultHeader("token");
        }
        session.stop();
    }
}
