package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.model.ResponseClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;
import web.app.lib.mine.api.SignInGetInfoApi;

/** Daily sign-in: signing in once a day is recorded by the server. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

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
    public void signingInIsRecordedAndReadBackAfterANewLogin() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        String signIn = activity.getString(R.string.mine_ac_sign_in_area_sign_in_bt_sign_in);
        LocalServerSession.waitFor("today's state", () -> signIn.contentEquals(activity.mBinding.tvSignInTitle.getText()));
        assertTrue(activity.mBinding.btSignIn.isEnabled());
        activity.mBinding.btSignIn.performClick();
        LocalServerSession.waitFor("the sign-in", () -> !activity.mBinding.btSignIn.isEnabled());
        assertEquals(1, mine.account().signIns.size());

        mine.relogin();
        SignInGetInfoApi.Response info = MineSession.post(new SignInGetInfoApi().setUserUid(mine.uid()),
                new ResponseClass<HttpData<SignInGetInfoApi.Response>>() {});
        assertTrue(info.isSignIn());
        assertEquals("1", info.getSignTotalDay());
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        LocalServerSession.waitFor("the signed-in state", () -> again.getString(
                R.string.mine_ac_sign_in_area_sign_in_bt_signed_in)
                .contentEquals(again.mBinding.tvSignInTitle.getText()));
        assertFalse(again.mBinding.btSignIn.isEnabled());
    }
}
