/*
 * Runs App as the Robolectric application and calls its callbacks directly: the login listener,
 * onDisconnect, the restart listener and the IM notification callback. Each test starts with login
 * info saved for uid 100100, then checks the activity the app starts next, whether the saved login
 * is gone, or the notifications posted. Activity starts and notifications can be posted to the
 * main thread, so the checks run the main looper first.
 */
package web.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.google.gson.Gson;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import web.app.client.activity.MainActivity;

/** The Application's login routing and the logouts the IM connection asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppTest {

    private App app;

    /**
     * Runs before every test, so each one starts logged in with uid 100100, user name alice and
     * token t-1.
     */
    @Before
    public void loggedIn() {
        app = (App) RuntimeEnvironment.getApplication();
        LoginModel login = new Gson().fromJson("{\"userUID\":\"100100\"}", LoginModel.class);
        login.setUserName("alice");
        login.setToken("t-1");
        SpManager.getInstance().saveLoginInfo(login);
    }

    /**
     * Runs the main looper first so a start posted from a callback is recorded; returns null when
     * nothing was started, and each call consumes the intent it returns.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLoginOpensTheMainScreenWithThePassword() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();

        // The login listener gets the activity that logged in and the password; the test checks
        // only the intent started from it.
        LoginUtils.getInstance().getLoginListener().onLogin(login, "secret-1");

        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("secret-1", main.getStringExtra("password"));
    }

    @Test
    public void aBannedAccountReturnsToLoginWithTheReason() {
        app.onDisconnect(10, "banned for spam");

        // Disconnect code 10 is expected to carry both the code (offlineType) and the reason
        // (typeMessage) to the login screen, and to clear the saved login.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(10, login.getIntExtra("offlineType", 0));
        assertEquals("banned for spam", login.getStringExtra("typeMessage"));
        assertNull(SpManager.getInstance().getLoginInfo());
    }

    @Test
    public void aKickFromAnotherDeviceLogsOutWithoutAReason() {
        // Code 3, with a reason in "code:device" form, also returns to login and clears the saved
        // login, but the intent must have no offlineType extra at all.
        app.onDisconnect(3, "90018:Pixel 8");

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.hasExtra("offlineType"));
        assertNull(SpManager.getInstance().getLoginInfo());
    }

    @Test
    public void aRestartGoesBackToTheSplashAsANewTask() {
        LoginUtils.getInstance().getRestartListener().onRestart();

        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Masking with the two flags ignores any other flags on the intent while requiring both
        // NEW_TASK and CLEAR_TASK to be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void anIncomingMessageIsNotifiedAndClearedThroughTheImCallbacks() throws Exception {
        // Clearing the singleton makes getInstance build a new DbManager, opened for uid 100100,
        // instead of reusing one left by an earlier test in the same JVM.
        DbManager.instance = null;
        DbManager.getInstance().init(app, "im", "100100");
        MessageModel message = new MessageModel();
        message.setChatId("100101");
        message.setSenderId("100101");
        message.setSenderNickName("Bob");
        message.setChatType(0);
        message.setMessageType(0);
        MsgTextContent text = new MsgTextContent();
        text.setContent("Are you there?");
        message.setMessageTypeBaseModel(text);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        IMCenter.getInstance().getNotificationCallback().onNotify(message);

        // The notification is posted asynchronously, so this polls for up to 5 s, running the main
        // looper and sleeping 20 ms each round; on timeout the size check below fails with 0.
        long deadline = System.currentTimeMillis() + 5000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bob", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Are you there?", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // onClear is checked right away, without running the looper, so every notification must be
        // removed synchronously.
        IMCenter.getInstance().getNotificationCallback().onClear();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
