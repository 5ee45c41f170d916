package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.SystemSettingApi;
import com.hjq.http.model.ResponseClass;
import com.fenrovio.jimsdk.http.core.HttpData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** System settings: the notify, sound and vibrate switches are kept by the server. */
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
        boolean shake = !activity.mBinding.mineShockSwitch.isChecked();
        activity.mBinding.mineShockSwitch.setChecked(shake);
        LocalServerSession.waitFor("the vibrate setting", () -> mine.account().settings.containsKey("isShakeNotice"));

        mine.relogin();
        SystemSettingApi.SystemSettingInfo info = MineSession.post(new SystemSettingApi().setUserUid(mine.uid()),
                new ResponseClass<HttpData<SystemSettingApi.SystemSettingInfo>>() {});
        assertEquals(notify ? 1 : 0, info.getIsNewMsgNotify());
        assertEquals(shake ? 1 : 0, info.getIsShakeNotice());
        assertEquals(1, info.getIsVoiceNotice());
    }
}
