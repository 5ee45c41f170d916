package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.model.ResponseClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import web.app.lib.mine.MineSession;

/** Profile: a new nickname is kept by the server and handed back to the profile page. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNicknameActivityTest {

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
    public void theNicknameIsStoredAndReadBackAfterANewLogin() throws Exception {
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class,
                ModifyNicknameActivity.createIntent(ApplicationProvider.getApplicationContext(), "Alice", mine.uid()))
                .setup().get();
        activity.mBinding.nicknameEdt.setText("Alice Cooper");
        activity.getRightTvMenu().performClick();
        LocalServerSession.waitFor("the saved nickname", () -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("Alice Cooper", Shadows.shadowOf(activity).getResultIntent().getStringExtra("nickName"));

        mine.relogin();
        UserInfoApi.UserInfo info = MineSession.post(new UserInfoApi().setUserUid(mine.uid()),
                new ResponseClass<HttpData<UserInfoApi.UserInfo>>() {});
        assertEquals("Alice Cooper", info.getNickname());
    }
}
