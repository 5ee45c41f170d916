package com.fenrovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static com.fenrovio.base.LocalServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.activity.LoginActivity;
import com.fenrovio.login.activity.NewDeviceLoginActivity;
import com.fenrovio.login.activity.RegisterWithModeActivity;
import com.fenrovio.login.activity.RetrievePwdActivity;
import com.fenrovio.login.activity.UrlSettingActivity;
import com.fenrovio.login.view.dialog.CodeDialog;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The login screens against the local server on 127.0.0.1: the server id is raced and kept, a new
 * account registers (by email or by account name) and logs in, a wrong password is refused with the server's message, a
 * password reset changes which password logs in, and the server's captcha guards repeated wrong
 * passwords and codes sent to a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServerJobsTest {

    private static final String ENTERPRISE_ID = "10000000";

    private LocalServer server;
    /** The user id stored when a screen reports a login to the login listener. */
    private String loggedInWith;

    @Before
    public void start() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", ENTERPRISE_ID).start(0, 0);
        System.setProperty("network.fixedHostBase", server.baseUrl());
        // as the app's start does (App, BaseApplication.onCreate), on a validated network
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // UtilCode keeps its preferences object across tests: start from empty settings
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        LocalServerSession.validatedNetwork();
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        // no session yet: a token left by an earlier test in this JVM would be refused
        TcpHttpClient.removeDefaultHeader("token");
        // as the app does before another server is set: an earlier race's network-quality check
        // would otherwise hand the IM link that server's address once its first round is done
        EnterpriseManagerEX.getInstance().clearRaceCache();
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLoginRequired(Activity activity) {
            }

            @Override
            public void onLogin(Activity activity, String password) {
                loggedInWith = SpManager.getInstance().getLoginInfo().getUserUID();
            }
        });
    }

    @After
    public void stop() {
        EnterpriseManagerEX.getInstance().clearRaceCache();
        HttpClient.setUseTcp(true);
        OIM.getInstance().getConnectionManager().disconnect();
        OIM.instance = null;
        server.stop();
        System.clearProperty("network.fixedHostBase");
    }

    /** The server setup screen races the id; on success it is kept and the login screen opens. */
    private void connect() throws InterruptedException {
        try (ActivityScenario<UrlSettingActivity> scenario = ActivityScenario.launch(UrlSettingActivity.class)) {
            scenario.onActivity(activity -> {
                activity.mBinding.et.setText(ENTERPRISE_ID);
                activity.mBinding.sure.performClick();
            });
            waitFor("the kept server id", 60000, () -> ENTERPRISE_ID.equals(SpManager.getInstance().getEnterpriseId()));
            scenario.onActivity(activity -> {
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertNotNull(next);
                assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            });
        }
        // the account screens' calls then go over plain HTTP: IM tasks that other test classes
        // leave running in this JVM would otherwise share the IM link
        HttpClient.setUseTcp(false);
    }

    /** Registers by email: the code the server sent is read from its store, as the mail would carry it. */
    private void register(String email, String password) throws InterruptedException {
        loggedInWith = null;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RegisterWithModeActivity.class)
                .putExtra("type", 2);
        try (ActivityScenario<RegisterWithModeActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                activity.mBinding.etMail.setText(email);
                activity.mBinding.sendCodeBtn.performClick();
            });
            waitFor("the mailed code", 60000, () -> server.store.verifyCodes.get(email) != null);
            String code = server.store.verifyCodes.get(email);
            scenario.onActivity(activity -> {
                activity.mBinding.etVerificationCode.setText(code);
                activity.mBinding.inputPass.getEditText().setText(password);
                activity.mBinding.inputPassConfirm.getEditText().setText(password);
                activity.mBinding.tvAgree.performClick();
                activity.mBinding.btNext.performClick();
            });
            waitFor("the login", 60000, () -> loggedInWith != null);
        }
        assertEquals(uid(email), loggedInWith);
    }

    private String uid(String login) {
        return server.store.accountByLogin(login).uid;
    }

    /**
     * Opens the login screen and waits for the race of its line, which it starts in the background
     * and until which its next button is off; a race left running would also tear down the next
     * test's server setup.
     */
    private ActivityScenario<LoginActivity> openLogin() throws InterruptedException {
        return openLogin(new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class));
    }

    private ActivityScenario<LoginActivity> openLogin(Intent intent) throws InterruptedException {
        ActivityScenario<LoginActivity> scenario = ActivityScenario.launch(intent);
        boolean[] racing = {true};
        waitFor("the race of the login line", 60000, () -> {
            scenario.onActivity(activity -> racing[0] = activity.racing);
            return !racing[0];
        });
        // the race's new base URL put the calls back on the IM link: plain HTTP again, as after connect()
        HttpClient.setUseTcp(false);
        return scenario;
    }

    /**
     * Types the account and password on the login screen and taps next; waits for the login, or for
     * the refusal's toast where one is given (a late toast of another request doesn't end the wait).
     */
    private void login(String account, String password, String refusal) throws InterruptedException {
        loggedInWith = null;
        ShadowToast.reset();
        try (ActivityScenario<LoginActivity> scenario = openLogin()) {
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText(account);
                activity.mBinding.etPass.getEditText().setText(password);
                activity.agreed = true;
                activity.mBinding.btNext.performClick();
            });
            waitFor("the login or its refusal", 60000, () -> loggedInWith != null || refusal != null && ShadowToast.showedToast(refusal));
        }
    }

    /** The login screen's wording of the server's refusal of a wrong password (40019). */
    private static String refused() {
        return ApplicationProvider.getApplicationContext().getString(R.string.login_common_error_tips, 40019);
    }

    @Test
    public void serverIdIsRacedAndItsApiHostKept() throws Exception {
        connect();
        assertEquals(server.baseUrl(), SpManager.getInstance().getBootInfo().getConfigInfo().getUrl());
    }

    @Test
    public void newAccountRegistersLogsInAndAWrongPasswordIsRefused() throws Exception {
        connect();
        register("alice@example.com", "Passw0rd1");
        login("alice@example.com", "Passw0rd1", null);
        assertEquals(uid("alice@example.com"), loggedInWith);

        login("alice@example.com", "Wrong0pass1", refused());
        assertEquals(null, loggedInWith);
        // the server refuses with 40019, which the login screen words as its own message
        assertTrue(ShadowToast.showedToast(ApplicationProvider.getApplicationContext().getString(R.string.login_common_error_tips, 40019)));
    }

    /** Registration by account name: the empty form is refused, a filled one (a 6-letter name) signs the new account in. */
    @Test
    public void anAccountNameRegistersAndAnEmptyFormIsRefused() throws Exception {
        connect();
        loggedInWith = null;
        ShadowToast.reset();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RegisterWithModeActivity.class)
                .putExtra("type", 1);
        try (ActivityScenario<RegisterWithModeActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                activity.mBinding.tvAgree.performClick();
                activity.mBinding.btNext.performClick();
            });
            assertTrue(ShadowToast.showedToast(ApplicationProvider.getApplicationContext().getString(R.string.login_account_lenght_error_tip)));
            nextTap();
            scenario.onActivity(activity -> {
                activity.mBinding.etAccount.setText("erin77");
                activity.mBinding.inputPass.getEditText().setText("Zx9#mKq4!t");
                activity.mBinding.inputPassConfirm.getEditText().setText("Zx9#mKq4!t");
                activity.mBinding.btNext.performClick();
            });
            waitFor("the registration's login", 60000, () -> loggedInWith != null);
        }
        assertEquals(uid("erin77"), loggedInWith);
    }

    @Test
    public void passwordResetChangesWhatLogsIn() throws Exception {
        connect();
        register("bob@example.com", "Passw0rd1");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RetrievePwdActivity.class)
                .putExtra("type", 2).putExtra("account", "bob@example.com");
        try (ActivityScenario<RetrievePwdActivity> scenario = ActivityScenario.launch(intent)) {
            loggedInWith = null;
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText("bob@example.com");
                activity.mBinding.sendCodeBtn.performClick();
            });
            waitFor("the mailed code", 60000, () -> server.store.verifyCodes.get("bob@example.com") != null);
            String code = server.store.verifyCodes.get("bob@example.com");
            scenario.onActivity(activity -> {
                activity.mBinding.etVerificationCode.setText(code);
                activity.mBinding.inputPass.getEditText().setText("N3wPassword");
                activity.mBinding.inputPassConfirm.getEditText().setText("N3wPassword");
                activity.mBinding.btLogin.performClick();
            });
            waitFor("the login", 60000, () -> loggedInWith != null);
        }
        login("bob@example.com", "Passw0rd1", refused());
        assertEquals(null, loggedInWith);
        login("bob@example.com", "N3wPassword", null);
        assertEquals(uid("bob@example.com"), loggedInWith);
    }

    /** Text that is neither a phone number nor an email is refused on the spot, the send button kept. */
    @Test
    public void aResetCodeIsNotSentToTextThatIsNoPhoneOrEmail() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RetrievePwdActivity.class).putExtra("type", 2);
        try (ActivityScenario<RetrievePwdActivity> scenario = ActivityScenario.launch(intent)) {
            ShadowToast.reset();
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText("bob at example");
                activity.mBinding.sendCodeBtn.performClick();
                assertTrue(activity.mBinding.sendCodeBtn.isEnabled());
            });
            assertTrue(ShadowToast.showedToast(ApplicationProvider.getApplicationContext().getString(R.string.login_hint_phone_email)));
        }
    }

    @Test
    public void aNewDeviceLogsInWithTheSecurityCode() throws Exception {
        connect();
        register("carol@example.com", "Passw0rd1");
        // a security code set (as the security screen stores it) and this device not yet known
        localserver.Store.Account carol = server.store.accountByLogin("carol@example.com");
        carol.securityCode = web.app.lib.mine.MineSession.sha256("2468");
        carol.devices.clear();

        loggedInWith = null;
        ShadowToast.reset();
        Intent next;
        try (ActivityScenario<LoginActivity> scenario = openLogin()) {
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText("carol@example.com");
                activity.mBinding.etPass.getEditText().setText("Passw0rd1");
                activity.agreed = true;
                activity.mBinding.btNext.performClick();
            });
            Intent[] started = new Intent[1];
            waitFor("the next screen", 60000, () -> {
                scenario.onActivity(activity -> started[0] = shadowOf(activity).peekNextStartedActivity());
                return started[0] != null;
            });
            next = started[0];
        }
        assertEquals(NewDeviceLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, loggedInWith);
        try (ActivityScenario<NewDeviceLoginActivity> scenario = ActivityScenario.launch(next)) {
            scenario.onActivity(activity -> {
                activity.mBinding.edtCode.getEditText().setText("2468");
                activity.mBinding.btNext.performClick();
            });
            waitFor("the login", 60000, () -> loggedInWith != null);
        }
        assertEquals(carol.uid, loggedInWith);
    }

    /** After three wrong passwords the server asks for the captcha it drew: a wrong one is refused with its message. */
    @Test
    public void threeWrongPasswordsBringTheCaptchaWhichTheServerChecks() throws Exception {
        connect();
        register("dave@example.com", "Passw0rd1");
        for (int i = 0; i < 3; i++) {
            login("dave@example.com", "Wrong0pass1", i < 2 ? refused() : "wrong account or password, enter the captcha");
        }
        assertTrue(ShadowToast.showedToast("wrong account or password, enter the captcha"));
        loggedInWith = null;
        try (ActivityScenario<LoginActivity> scenario = openLogin()) {
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText("dave@example.com");
                activity.mBinding.etPass.getEditText().setText("Passw0rd1");
                activity.agreed = true;
                activity.mBinding.btNext.performClick();
            });
            String first = shownCaptcha(scenario, "dave@example.com");
            ShadowToast.reset();
            nextTap();
            scenario.onActivity(activity -> {
                activity.mBinding.etCode.setText(otherThan(first));
                activity.mBinding.btNext.performClick();
            });
            waitFor("the refusal", 60000, () -> ShadowToast.showedToast("wrong captcha"));
            assertEquals(null, loggedInWith);
            String second = shownCaptcha(scenario, "dave@example.com");
            nextTap();
            scenario.onActivity(activity -> {
                activity.mBinding.etCode.setText(second);
                activity.mBinding.btNext.performClick();
            });
            waitFor("the login", 60000, () -> loggedInWith != null);
        }
        assertEquals(uid("dave@example.com"), loggedInWith);
    }

    /** Waits until the captcha the server handed out for the name shows on the login screen. */
    private String shownCaptcha(ActivityScenario<LoginActivity> scenario, String name) throws InterruptedException {
        String[] shown = new String[1];
        waitFor("the captcha shown", 60000, () -> {
            // the captcha view applies a new text 16 ms after the last one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            scenario.onActivity(activity -> shown[0] = activity.mBinding.imCode.captchaText);
            String issued = server.store.captchas.get(name);
            return issued != null && issued.equals(shown[0]);
        });
        return shown[0];
    }

    /** A button takes one tap a second (of the clock Robolectric keeps). */
    private static void nextTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String otherThan(String captcha) {
        return "0000".equals(captcha) ? "1111" : "0000";
    }

    /** A code to a phone is sent behind the captcha dialog: a mistyped captcha is caught there, the right one passes. */
    @Test
    public void aPhoneCodeIsSentBehindTheCaptchaDialog() throws Exception {
        connect();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RetrievePwdActivity.class)
                .putExtra("type", 3).putExtra("countryCode", "+44");
        try (ActivityScenario<RetrievePwdActivity> scenario = ActivityScenario.launch(intent)) {
            CodeDialog[] dialog = new CodeDialog[1];
            scenario.onActivity(activity -> {
                activity.mBinding.etPhone.setText("7700900123");
                activity.mBinding.sendCodeBtn.performClick();
                dialog[0] = activity.codeDialog;
            });
            waitFor("the captcha drawn", 60000, () -> dialog[0].captchaCode != null && dialog[0].captchaCode.equals(server.store.captchas.get("7700900123")));
            String issued = server.store.captchas.get("7700900123");
            ShadowToast.reset();
            scenario.onActivity(activity -> {
                dialog[0].codeInput.setText(otherThan(issued));
                dialog[0].sureView.performClick();
            });
            assertTrue(ShadowToast.showedToast(ApplicationProvider.getApplicationContext().getString(R.string.code_error)));
            // the dialog draws a new captcha (a new text object on the server, even if the digits repeat)
            waitFor("a new captcha", 60000, () -> server.store.captchas.get("7700900123") != issued
                    && server.store.captchas.get("7700900123").equals(dialog[0].captchaCode));
            assertEquals(null, server.store.verifyCodes.get("+447700900123"));
            nextTap();
            scenario.onActivity(activity -> {
                dialog[0].codeInput.setText(dialog[0].captchaCode);
                dialog[0].sureView.performClick();
            });
            waitFor("the phone code", 60000, () -> server.store.verifyCodes.get("+447700900123") != null);
        }
    }

    /** A device ban that sent the app back to the login names the device and can be appealed. */
    @Test
    public void aDeviceBanIsShownAndCanBeAppealed() throws Exception {
        connect();
        Context app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, LoginActivity.class).putExtra("offlineType", 11).putExtra("typeMessage", "Pixel 8");
        try (ActivityScenario<LoginActivity> scenario = openLogin(intent)) {
            ShowDialog dialog = (ShowDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.force_offline_tip, app.getString(R.string.force_offline_tip_device) + "Pixel 8"),
                    dialog.infoView.getText().toString());
            scenario.onActivity(activity -> dialog.sureView.performClick());
            waitFor("the appeal", 60000, () -> server.store.feedback.stream().anyMatch(item -> "appeal".equals(item.get("kind"))));
        }
        assertEquals("3", server.store.feedback.get(0).get("banType"));
    }
}
