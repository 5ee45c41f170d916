/*
 * Exercises the security hub with a session whose account already holds a device code hash. The
 * first test waits for the device code row to read as open once the server answers, then taps
 * modify and expects the original-password check page for the same user. The second test starts
 * with the gesture lock closed and taps it, expecting the pattern screen. It stores a pattern as
 * that screen would and returns OK, so the hub shows the lock as open.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.activity.PatternLockActivity;
import com.fenrovio.base.utils.PatternCipherUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Security hub: the device code state comes from the server; a set password is checked first; the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        mine.account().securityCode = MineSession.sha256("135790");
        // The pattern is held per process, so a pattern saved by an earlier test would otherwise
        // make the lock start open.
        PatternCipherUtil.clearPatternCipher(mine.uid()); // kept per process, not per test
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void showsTheCodeStateAndLeadsToTheOriginalPasswordCheck() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SecurityActivity.class)
                .putExtra("userId", mine.uid());
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        String on = activity.getString(R.string.mine_pattern_lock_open);
        // The row text depends on the server's answer, so it is polled rather than asserted right
        // after setup.
        LocalServerSession.waitFor("the code state", () -> on.contentEquals(activity.mBinding.deviceSecurityTv.getText()));

        activity.mBinding.securitySettingModifyTv.performClick();
        // The next activity starts only after an asynchronous step; peek waits without taking it,
        // and get then takes it.
        LocalServerSession.waitFor("the next page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OriginPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mine.uid(), next.getStringExtra("userId"));
    }

    @Test
    public void theGestureLockIsSetThroughThePatternScreen() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SecurityActivity.class)
                .putExtra("userId", mine.uid());
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.mine_pattern_lock_close), activity.mBinding.patternLockStatusTv.getText().toString());

        activity.mBinding.patternLockLl.performClick();
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatternLockActivity.class.getName(), lock.getComponent().getClassName());
        // The pattern screen must be opened with type 100; a missing extra would read as the
        // default 0 and fail.
        assertEquals(100, lock.getIntExtra("type", 0));
        // what the pattern screen keeps before it returns
        PatternCipherUtil.savePatternCipher(mine.uid(), Arrays.asList(0, 1, 2, 5));
        // A null result intent is enough, because the hub shows the lock as open from the pattern
        // saved above.
        shadowOf(activity).receiveResult(lock, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.mine_pattern_lock_open), activity.mBinding.patternLockStatusTv.getText().toString());
    }
}
