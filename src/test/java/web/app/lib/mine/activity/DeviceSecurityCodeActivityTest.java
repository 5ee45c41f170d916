/*
 * Checks the device security code screen. A code typed twice and saved reaches the local server's
 * account as its SHA-256 hash. Changing the first field after both fields match shows the mismatch
 * tip and disables the save menu.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** Security: the device security code set here is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityCodeActivityTest {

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
    public void theCodeIsStored() throws Exception {
        // A new session has no code, so the later assertion proves this screen set it.
        assertNull(mine.account().securityCode);
        DeviceSecurityCodeActivity activity = Robolectric.buildActivity(DeviceSecurityCodeActivity.class).setup().get();
        activity.mBinding.edtCode.getEditText().setText("135790");
        activity.mBinding.edtAgainCode.getEditText().setText("135790");
        activity.getRightTvMenu().performClick();
        // Saving is asynchronous and the activity finishes once it succeeds, so finishing is the
        // sign that the server answered.
        LocalServerSession.waitFor("the saved code", () -> activity.isFinishing());
        assertEquals(MineSession.sha256("135790"), mine.account().securityCode);
    }

    @Test
    public void aFirstCodeChangedAfterTheRepeatNoLongerMatches() {
        DeviceSecurityCodeActivity activity = Robolectric.buildActivity(DeviceSecurityCodeActivity.class).setup().get();
        activity.mBinding.edtCode.getEditText().setText("135790");
        activity.mBinding.edtAgainCode.getEditText().setText("135790");
        // Editing the first field after the repeat reruns the comparison; 135791 no longer equals
        // 135790.
        activity.mBinding.edtCode.getEditText().setText("135791");
        assertEquals(View.VISIBLE, activity.mBinding.tvConsistentTips.getVisibility());
        assertFalse(activity.getRightTvMenu().isEnabled());
    }
}
