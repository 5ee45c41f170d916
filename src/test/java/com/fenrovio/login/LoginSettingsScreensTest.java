/*
 * Robolectric tests of screens that work without a server: each launches a screen, taps a view
 * through its binding, and checks either the intent it starts next or the state held in
 * process-wide singletons. The proxy and register-mode tests change shared settings (the
 * ProxyManager's active proxy and the stored preferences), and they reset them in finally blocks
 * so the other tests start from a known state. A small recursive helper finds the proxy popup in
 * the window's view tree.
 */
package com.fenrovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.proxy.ProxyConfig;
import com.dradario.network.proxy.ProxyManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.login.activity.ProxySettingActivity;
import com.fenrovio.login.activity.RegisterModeSelectActivity;
import com.fenrovio.login.activity.RegisterWithModeActivity;
import com.fenrovio.login.activity.SettingActivity;
import com.fenrovio.login.activity.UrlSettingActivity;
import com.fenrovio.login.view.dialog.ProxyConfigPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The screens around the login that need no server: settings, proxy, register mode select. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingsScreensTest {

    /**
     * Takes the next started intent off the shadow's queue, so each call returns a later intent
     * than the one before, and null once none is left.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The server setup screen opens the settings, whose entries reach the language and about pages. */
    @Test
    public void theSettingsOpenLanguageAndAbout() {
        Application app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<UrlSettingActivity> scenario = ActivityScenario.launch(UrlSettingActivity.class)) {
            scenario.onActivity(activity -> {
                activity.mBinding.setting.performClick();
                assertEquals(SettingActivity.class.getName(), next(activity).getComponent().getClassName());
            });
        }
        try (ActivityScenario<SettingActivity> scenario = ActivityScenario.launch(SettingActivity.class)) {
            scenario.onActivity(activity -> {
                activity.mBinding.settingMultiTv.performClick();
                Intent language = next(activity);
                // The intent is resolved through the package manager and the resolved activity's
                // name is compared, which works whether the intent names a class or only an
                // action.
                assertEquals("web.app.lib.mine.activity.LanguageSelectActivity",
                        app.getPackageManager().resolveActivity(language, 0).activityInfo.name);
                // The default of true makes the check fail if the extra is missing, so the intent
                // must carry isLogin set to false.
                assertEquals(false, language.getBooleanExtra("isLogin", true));
                activity.mBinding.settingAboutTv.performClick();
                Intent about = next(activity);
                assertEquals("web.app.lib.mine.activity.AboutUsActivity",
                        app.getPackageManager().resolveActivity(about, 0).activityInfo.name);
                // Here the default of false means the extra must be present and true.
                assertTrue(about.getBooleanExtra("fromUrlSettings", false));
            });
        }
    }

    /** An HTTP proxy typed in the popup becomes the active proxy only on confirm. */
    @Test
    public void anHttpProxyIsStoredAndSwitchedToOnConfirm() {
        ProxyManager proxies = ProxyManager.getInstance();
        // Starting from no proxy means the later check for NONE reflects only what the popup's
        // confirm did.
        proxies.switchTo(ProxyManager.ProxyType.NONE);
        try (ActivityScenario<ProxySettingActivity> scenario = ActivityScenario.launch(ProxySettingActivity.class)) {
            ProxyConfigPop[] pop = new ProxyConfigPop[1];
            scenario.onActivity(activity -> activity.mBinding.btUseHttp.performClick());
            // Idling a second of Robolectric's clock runs the posted work that shows the popup
            // before the view tree is searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            scenario.onActivity(activity -> {
                pop[0] = findPop(activity.getWindow().getDecorView());
                pop[0].hostInput.setText("10.1.2.3");
                pop[0].portInput.setText("3128");
                pop[0].confirmButton.performClick();
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the popup's own confirm, the type must still be NONE: the popup only takes the
            // host and port, and the screen's confirm button switches the proxy.
            assertEquals(ProxyManager.ProxyType.NONE, proxies.getCurrentConfig().type);
            scenario.onActivity(activity -> activity.mBinding.btConfirm.performClick());
            ProxyConfig current = proxies.getCurrentConfig();
            assertEquals(ProxyManager.ProxyType.HTTP, current.type);
            assertEquals("10.1.2.3", current.host);
            assertEquals(3128, current.port);
        } finally {
            // the proxy is process-wide: later requests go direct again
            proxies.switchTo(ProxyManager.ProxyType.NONE);
        }
    }

    /**
     * Searches the view tree depth first and returns the first ProxyConfigPop it meets, or null
     * when the tree holds none.
     */
    private static ProxyConfigPop findPop(View view) {
        if (view instanceof ProxyConfigPop) {
            return (ProxyConfigPop) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProxyConfigPop found = findPop(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The server's register methods decide which modes show; a mode opens its form. */
    @Test
    public void registerModesFollowTheServerConfig() {
        // Clears the stored preferences so that no boot info left by another test decides which
        // modes show.
        SPUtils.getInstance().clear(true);
        RaceHttpResultEntity config = new RaceHttpResultEntity();
        config.setUrl("");
        config.setRegisterMethod(6); // account and email, no phone
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(config);
        // The screen reads its modes from the boot info saved here, so the boot info is saved
        // before the launch.
        SpManager.getInstance().saveBootInfo(boot);
        try (ActivityScenario<RegisterModeSelectActivity> scenario = ActivityScenario.launch(RegisterModeSelectActivity.class)) {
            scenario.onActivity(activity -> {
                assertEquals(View.GONE, activity.mBinding.registerModePhone.getVisibility());
                assertEquals(View.VISIBLE, activity.mBinding.registerModeAccount.getVisibility());
                activity.mBinding.registerModeEmail.performClick();
                Intent form = next(activity);
                assertEquals(RegisterWithModeActivity.class.getName(), form.getComponent().getClassName());
                // The email mode is expected to open the form with type 2, the same type the
                // server tests pass to open the email registration form.
                assertEquals(2, form.getIntExtra("type", 0));
            });
        } finally {
            SPUtils.getInstance().clear(true);
        }
    }
}
