/*
 * Checks the system settings page in three tests. Flipping each switch stores its new value in the
 * server account's settings under its own key. Logging out through the confirm popup removes the
 * session token on the server and calls onLoginRequired with the settings activity. The
 * cache-clearing utility still runs its callback when the external files directory is null.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.utils.LoginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.util.CacheUtils;

/** System settings: the notify, sound and vibrate switches are kept by the server; logging out. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void switchesAreStored() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SystemSettingActivity.class)
                .putExtra("userId", mine.uid());
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        // Each switch is flipped from whatever it shows, so the test holds whichever value the
        // server started with.
        boolean notify = !activity.mBinding.mineNotifySwitch.isChecked();
        activity.mBinding.mineNotifySwitch.setChecked(notify);
        // Each save is awaited before the next flip, so the three keys are checked one at a time.
        LocalServerSession.waitFor("the notify setting", () -> saved("isNewMsgNotify", notify));
        boolean voice = !activity.mBinding.mineVoiceSwitch.isChecked();
        activity.mBinding.mineVoiceSwitch.setChecked(voice);
        LocalServerSession.waitFor("the sound setting", () -> saved("isVoiceNotice", voice));
        boolean shake = !activity.mBinding.mineShockSwitch.isChecked();
        activity.mBinding.mineShockSwitch.setChecked(shake);
        LocalServerSession.waitFor("the vibrate setting", () -> saved("isShakeNotice", shake));
    }

    /** Whether the server keeps the switch as the screen set it (1 on, 0 off). */
    private boolean saved(String key, boolean on) {
        // A stored 1.0 reads as "1" once ".0" is removed and matches on; 0 or 0.0 reads as "0" and
        // matches off.
        return String.valueOf(on ? 1 : 0).equals(String.valueOf(mine.account().settings.get(key)).replace(".0", ""));
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensSignIn() throws Exception {
        List<Activity> signIn = new ArrayList<>();
        // The listener records which activity asked for sign-in, the path the page takes after
        // logout.
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLoginRequired(Activity activity) {
                signIn.add(activity);
            }

            @Override
            public void onLogin(Activity activity, String token) {
            }
        });
        // The token extra is the session's token, the one the server must then drop.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SystemSettingActivity.class)
                .putExtra("token", mine.session.token).putExtra("userId", mine.uid());
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        activity.mBinding.systemSettingLogoutTv.performClick();
        // The confirm button sits in a popup attached to the activity's window, so it is found
        // through the decor view.
        activity.getWindow().getDecorView().findViewById(R.id.pop_sure_tv).performClick();
        LocalServerSession.waitFor("the sign-in page", () -> signIn.contains(activity));
        assertFalse(mine.session.server.store.tokens.containsKey(mine.session.token));
    }

    @Test
    public void theCacheIsClearedWithoutSharedStorage() throws Exception {
        // getExternalFilesDir returns null here to model a device without shared storage.
        ContextWrapper noSharedStorage = new ContextWrapper(ApplicationProvider.getApplicationContext()) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        boolean[] cleared = new boolean[1];
        // The callback sets the flag, so the wait shows the clear finished despite the null
        // directory.
        CacheUtils.clearAllCache(noSharedStorage, () -> cleared[0] = true);
        LocalServerSession.waitFor("the cache cleared", () -> cleared[0]);
    }
}
