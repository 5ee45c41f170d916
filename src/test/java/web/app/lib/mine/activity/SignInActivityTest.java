/*
 * Seeds the server account with a sign-in yesterday worth 10 points, opens the sign-in page and
 * taps sign in. It checks the toast, today's points and the total against what the server recorded
 * for today. After a new login, a fresh page must show the signed-in state, two cumulative days
 * and today's points.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Daily sign-in: signing in once a day is recorded by the server; the page shows today's points and the total. */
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
        // signed in yesterday: today's points and the running total differ
        long today = LocalDate.now(ZoneId.systemDefault()).toEpochDay();
        // signIns maps an epoch day to the points earned that day; today - 1 is yesterday in the
        // system time zone.
        mine.account().signIns.put(today - 1, 10);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        String signIn = activity.getString(R.string.mine_ac_sign_in_area_sign_in_bt_sign_in);
        LocalServerSession.waitFor("today's state", () -> signIn.contentEquals(activity.mBinding.tvSignInTitle.getText()));
        assertTrue(activity.mBinding.btSignIn.isEnabled());
        activity.mBinding.btSignIn.performClick();
        // The button is disabled once the server has recorded the sign-in, so the wait polls for
        // that.
        LocalServerSession.waitFor("the sign-in", () -> !activity.mBinding.btSignIn.isEnabled());
        // The server chooses today's points, so the expected texts are built from what it stored
        // rather than from a fixed number.
        int points = mine.account().signIns.get(today);
        assertEquals(activity.getString(R.string.mine_ac_sign_in_toast_success, "+" + points),
                String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(points), activity.mBinding.tvSignInPoints.getText().toString());
        // The total adds yesterday's 10, so 12 points today gives 22.
        assertEquals(String.valueOf(points + 10), activity.mBinding.tvTotalPoints.getText().toString());

        // A new login lets the second page's state come from the server after sign-in.
        mine.relogin();
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        LocalServerSession.waitFor("the signed-in state", () -> again.getString(
                R.string.mine_ac_sign_in_area_sign_in_bt_signed_in)
                .contentEquals(again.mBinding.tvSignInTitle.getText()));
        assertFalse(again.mBinding.btSignIn.isEnabled());
        // Two days: the seeded entry for yesterday and today's sign-in.
        assertEquals("2", again.mBinding.tvCumulativeSignIn.getText().toString());
        assertEquals(String.valueOf(points), again.mBinding.tvSignInPoints.getText().toString());
    }
}
