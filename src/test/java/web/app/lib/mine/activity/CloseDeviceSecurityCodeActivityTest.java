/*
 * Turns off the device security code, first trying three wrong codes and then using the login
 * password, against the local server. The stored code is kept as a SHA-256 hash. The test compares
 * hashes to show that wrong attempts change nothing and that the password clears the code. A new
 * login then opens the security page to show that the server now reports the code off.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Security: closing the device code needs the code; after three wrong codes, the login password. */
@RunWith(RobolectricTestRunner.class)
public class CloseDeviceSecurityCodeActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // "135790" is the right code; the loop below types "246802" instead.
        mine.account().securityCode = MineSession.sha256("135790");
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void wrongCodesAreRefusedThenTheLoginPasswordCloses() throws Exception {
        CloseDeviceSecurityCodeActivity activity = Robolectric.buildActivity(CloseDeviceSecurityCodeActivity.class).setup().get();
        for (int attempt = 0; attempt < 3; attempt++) {
            activity.mBinding.edtCode.getEditText().setText("246802");
            // The toast count before the click lets the wait tell this attempt's refusal apart
            // from the previous one's.
            int toasts = ShadowToast.shownToastCount();
            activity.getRightTvMenu().performClick();
            LocalServerSession.waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
            // Without the pause, the next tap would land inside the button's guard window and be
            // ignored.
            MineSession.afterDebounce();
        }
        assertEquals(MineSession.sha256("135790"), mine.account().securityCode);
        // After the third refusal, the page shows the login-password field.
        assertEquals(View.VISIBLE, activity.mBinding.llLoginCode.getVisibility());

        activity.mBinding.edtLoginCode.getEditText().setText(MineSession.PASSWORD);
        activity.getRightTvMenu().performClick();
        LocalServerSession.waitFor("the closing", () -> activity.isFinishing());
        // After closing, the account's code is null, not a hash of anything.
        assertNull(mine.account().securityCode);

        // after a new login the security page reads the code as off
        mine.relogin();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SecurityActivity.class)
                .putExtra("userId", mine.uid());
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        String off = security.getString(R.string.mine_pattern_lock_close);
        LocalServerSession.waitFor("the code state", () -> off.contentEquals(security.mBinding.deviceSecurityTv.getText()));
    }
}
