/*
 * Checks that the modify-code screen replaces the stored hash only when the original code matches.
 * A wrong original is refused and leaves the hash unchanged. After the debounce, the right
 * original with the same new code replaces it.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** Security: a new device code is taken only with the current one. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceSecurityActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // The account starts with the hash of 135790, the code the second attempt types as the
        // original.
        mine.account().securityCode = MineSession.sha256("135790");
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void theCodeChangesOnlyWithTheCurrentOne() throws Exception {
        ModifyDeviceSecurityActivity activity = Robolectric.buildActivity(ModifyDeviceSecurityActivity.class).setup().get();
        activity.mBinding.edtOriginalCode.getEditText().setText("111111");
        activity.mBinding.edtNewCode.getEditText().setText("864200");
        activity.mBinding.edtAgainNewCode.getEditText().setText("864200");
        activity.getRightTvMenu().performClick();
        // A refusal keeps the activity open and enables the menu again, so the wait polls for that
        // state.
        LocalServerSession.waitFor("the refusal", () -> activity.getRightTvMenu().isEnabled());
        assertEquals(MineSession.sha256("135790"), mine.account().securityCode);

        // Without waiting out the click debounce, the second performClick could be ignored as
        // coming too soon after the first.
        MineSession.afterDebounce();
        // Only the original field is retyped; the new code and its repeat still hold 864200 from
        // the first attempt.
        activity.mBinding.edtOriginalCode.getEditText().setText("135790");
        activity.getRightTvMenu().performClick();
        LocalServerSession.waitFor("the change", () -> activity.isFinishing());
        assertEquals(MineSession.sha256("864200"), mine.account().securityCode);
    }
}
