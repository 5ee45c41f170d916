package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.SystemSettingApi;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.hjq.http.model.ResponseClass;
import com.fenrovio.jimsdk.http.core.HttpData;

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
    public void switchesAreStoredAndReadBackAfterANewLogin() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SystemSettingActivity.class)
                .putExtra("userId", mine.uid());
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        boolean notify = !activity.mBinding.mineNotifySwitch.isChecked();
        activity.mBinding.mineNotifySwitch.setChecked(notify);
        LocalServerSession.waitFor("the notify setting", () -> mine.account().settings.containsKey("isNewMsgNotify"));
        boolean voice = !activity.mBinding.mineVoiceSwitch.isChecked();
        activity.mBinding.mineVoiceSwitch.setChecked(voice);
        LocalServerSession.waitFor("the sound setting", () -> mine.account().settings.containsKey("isVoiceNotice"));
        boolean shake = !activity.mBinding.mineShockSwitch.isChecked();
        activity.mBinding.mineShockSwitch.setChecked(shake);
        LocalServerSession.waitFor("the vibrate setting", () -> mine.account().settings.containsKey("isShakeNotice"));

        mine.relogin();
        SystemSettingApi.SystemSettingInfo info = MineSession.post(new SystemSettingApi().setUserUid(mine.uid()),
                new ResponseClass<HttpData<SystemSettingApi.SystemSettingInfo>>() {});
        assertEquals(notify ? 1 : 0, info.getIsNewMsgNotify());
        assertEquals(shake ? 1 : 0, info.getIsShakeNotice());
        assertEquals(voice ? 1 : 0, info.getIsVoiceNotice());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensSignIn() throws Exception {
        List<Activity> signIn = new ArrayList<>();
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLoginRequired(Activity activity) {
                signIn.add(activity);
            }

            @Override
            public void onLogin(Activity activity, String token) {
            }
        });
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SystemSettingActivity.class)
                .putExtra("token", mine.session.token).putExtra("userId", mine.uid());
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        activity.mBinding.systemSettingLogoutTv.performClick();
        activity.getWindow().getDecorView().findViewById(R.id.pop_sure_tv).performClick();
        LocalServerSession.waitFor("the sign-in page", () -> signIn.contains(activity));
        assertFalse(mine.session.server.store.tokens.containsKey(mine.session.token));
    }
}
