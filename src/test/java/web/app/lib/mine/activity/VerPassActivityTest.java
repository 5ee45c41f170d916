/*
 * Checks account cancellation on VerPassActivity: a wrong password leaves the server-side account
 * open and requests no sign-out, while the right one closes it and leads to onLoginRequired.
 * Before each test a MineSession is opened and a listener is installed on the LoginUtils
 * singleton. The listener records every activity passed to onLoginRequired, and the test reads
 * that list to tell whether a sign-out happened.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.mine.MineSession;

/** Account cancellation: a wrong password is refused; the right one closes the account and signs out. */
@RunWith(RobolectricTestRunner.class)
public class VerPassActivityTest {

    private MineSession mine;
    /**
     * Filled only by the listener below; an empty list means no sign-out was requested.
     */
    private final List<Activity> signedOut = new ArrayList<>();

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // The listener is set on a process-wide singleton, so each test's start replaces whatever
        // an earlier test left there.
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLoginRequired(Activity activity) {
                signedOut.add(activity);
            }

            @Override
            public void onLogin(Activity activity, String token) {
            }
        });
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void onlyTheRightPasswordClosesTheAccount() throws Exception {
        VerPassActivity activity = Robolectric.buildActivity(VerPassActivity.class).setup().get();
        activity.mBinding.verPwdEdt.getEditText().setText("wrongPass99");
        activity.mBinding.btNext.performClick();
        // Any toast counts as the refusal; the asserts that follow run only after the
        // wrong-password request has been answered.
        LocalServerSession.waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertFalse(mine.account().closed);
        // This check runs after the refusal arrived, so a sign-out sent with it would already be
        // in the list.
        assertTrue(signedOut.isEmpty());

        MineSession.afterDebounce();
        activity.mBinding.verPwdEdt.getEditText().setText(MineSession.PASSWORD);
        activity.mBinding.btNext.performClick();
        // The sign-out is seen through the listener from start, and the account's closed flag is
        // checked only once it has fired for this activity.
        LocalServerSession.waitFor("the sign-out", () -> signedOut.contains(activity));
        assertTrue(mine.account().closed);
    }
}
