package web.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.utils.SpManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app as a user starts it, through its own wiring from the launcher (RunApp's driver): the
 * server address, login, a friend's message shown in the opened chat, one IM link that stays up
 * while idle, the call engine bound, and after a logout and a login again the friend's row still
 * named on the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartToChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RunApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        RunApp.stopServer();
    }

    @Test
    public void aFriendsMessageShowsInTheOpenedChatOverOneIdleLinkAndItsRowKeepsTheNameAfterALoginAgain() throws Exception {
        // a new install: no consent given, nobody logged in (earlier tests in this JVM leave both)
        SpManager.getInstance().setFirstAgree(false);
        SpManager.getInstance().clearLoginInfo();
        RunApp app = new RunApp();
        app.strict = true;
        app.drive("account alice Qw8#zLp2!x Alice; account bob Qw8#zLp2!x Bob; friend alice bob; wait 1500;"
                + " click pop_sure_tv; waitfor bt_next 15000; click bt_set_sso; waitfor sure 10000;"
                + " type et 10000000; click sure; waitfor et_phone 30000; wait 500; type et_phone alice;"
                + " type et_pass Qw8#zLp2!x; click tv_agree; click bt_next; waitfor fragment_conversation_rv 30000;"
                + " wait 3000; clicktext Ignore; send bob alice Hello from Bob; waitfor Hello from Bob 10000;"
                + " clicktext Bob; waitfor bottom_input_edt 10000; waitfor Hello from Bob 10000; wait 8000;"
                + " back; click rb_mine; wait 1000; click fragment_me_system_tv; waitfor system_setting_logout_tv 10000;"
                + " click system_setting_logout_tv; wait 500; click pop_sure_tv; waitfor et_phone 15000; wait 500;"
                + " type et_phone alice; type et_pass Qw8#zLp2!x; click tv_agree; click bt_next;"
                + " waitfor fragment_conversation_rv 30000; waitfor Bob 10000");
        // one IM login for each sign-in
        assertEquals(2, RunApp.server.im().logins(RunApp.Hooks.uid(RunApp.server, "alice")));
        // calls can be placed: the start bound the engine the server's config names
        assertNotNull(CallAbilityManager.getInstance().listener);
    }
}
