/*
 * Checks how App handles disconnect code 401 against a fresh local server started before each test
 * and stopped after it. With the server's token still valid, the saved token must change to a new
 * one that the server maps to the same uid, and no screen may start. With that token first removed
 * from the server's store, the renewal is refused, and the app must open the login screen and
 * clear the saved login.
 */
package web.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An expired IM token (disconnect reason 401) is renewed on the server; a refused renewal logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppTokenRefreshTest {

    private LocalServerSession session;
    private App app;

    @Before
    public void start() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheSessionKept() throws Exception {
        app.onDisconnect(401, "");

        LocalServerSession.waitFor("the new token", () -> SpManager.getInstance().getLoginInfo() != null
                && !session.token.equals(SpManager.getInstance().getLoginInfo().getToken()));
        String renewed = SpManager.getInstance().getLoginInfo().getToken();
        // The store is locked while it is read, because the server's own threads change it too.
        synchronized (session.server.store) {
            assertFalse(session.server.store.tokens.containsKey(session.token));
            assertEquals(session.uid, session.server.store.tokens.get(renewed).uid);
        }
        // No started activity here means the session was kept rather than sent back to login.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedRenewalReturnsToLogin() throws Exception {
        synchronized (session.server.store) {
            session.server.store.tokens.remove(session.token);
        }

        app.onDisconnect(401, "");

        // The one-element array lets the polling lambda keep the intent, since
        // getNextStartedActivity consumes it on the call that finds it.
        Intent[] login = new Intent[1];
        LocalServerSession.waitFor("the login screen", () -> (login[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue(SpManager.getInstance().getLoginInfo() == null);
    }
}
