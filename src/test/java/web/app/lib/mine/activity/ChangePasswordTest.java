/*
 * Drives the password change. OriginPwdActivity checks the typed original password against the
 * local server, and only a correct one leads on to NewPwdActivity. MineSession sets the account's
 * stored hash to the SHA-256 of PASSWORD, so the tests compare hashes to see whether the server's
 * password changed. A third test checks that a forced-reset page opened with "unBack" cannot be
 * left.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Security: changing the password checks the original one first. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
    }

    @After
    public void stop() {
        mine.stop();
    }

    /**
     * Opens the check page for my account, types the given original password and taps the right
     * menu. It returns without waiting for the answer.
     */
    private OriginPwdActivity verify(String original) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OriginPwdActivity.class)
                .putExtra("userId", mine.uid());
        OriginPwdActivity activity = Robolectric.buildActivity(OriginPwdActivity.class, intent).setup().get();
        activity.mBinding.originPwdEdt.getEditText().setText(original);
        activity.getRightTvMenu().performClick();
        return activity;
    }

    @Test
    public void aForcedResetCannotBeLeft() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OriginPwdActivity.class)
                .putExtra("userId", mine.uid()).putExtra("unBack", true);
        OriginPwdActivity activity = Robolectric.buildActivity(OriginPwdActivity.class, intent).setup().get();
        // The system back and the title bar's back button are both tried before checking that the
        // page is still open.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.findViewById(R.id.iv_left_back).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongOriginalPasswordIsRefused() throws Exception {
        OriginPwdActivity activity = verify("wrongPass99");
        String refused = activity.getString(R.string.mine_origin_pwd_error);
        LocalServerSession.waitFor("the refusal", () -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused password starts no page, keeps this one open and leaves the stored hash as it
        // was.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(MineSession.sha256(MineSession.PASSWORD), mine.account().passwordHash);
    }

    @Test
    public void theNewPasswordIsStoredOnTheServer() throws Exception {
        List<Activity> signInAgain = new ArrayList<>();
        // Records each activity handed to onLoginRequired, so the test can tell that a new sign-in
        // was asked for from the new-password page.
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLoginRequired(Activity activity) {
                signInAgain.add(activity);
            }

            @Override
            public void onLogin(Activity activity, String token) {
            }
        });
        OriginPwdActivity activity = verify(MineSession.PASSWORD);
        // On success the check page finishes itself after starting the next page.
        LocalServerSession.waitFor("the new-password page", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPwdActivity.class.getName(), next.getComponent().getClassName());

        NewPwdActivity newPwd = Robolectric.buildActivity(NewPwdActivity.class, next).setup().get();
        newPwd.mBinding.newPwdEdt.getEditText().setText("newPass456");
        newPwd.mBinding.newPwdAgainEdt.getEditText().setText("newPass456");
        newPwd.getRightTvMenu().performClick();
        String changed = MineSession.sha256("newPass456");
        // The server keeps the new password as its SHA-256 hash, so the test compares against
        // sha256("newPass456").
        LocalServerSession.waitFor("the stored password", () -> changed.equals(mine.account().passwordHash));
        // After the change the app asks for a new sign-in, passing the new-password page as the
        // activity.
        LocalServerSession.waitFor("the sign-in page", () -> signInAgain.contains(newPwd));
    }
}
