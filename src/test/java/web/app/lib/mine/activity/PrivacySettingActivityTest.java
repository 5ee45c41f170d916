package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** Privacy: "show my offline status" is kept by the server, and opening the screen changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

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
    public void theServersStatusIsShownAndANewOneStored() throws Exception {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // the cached status (0) differs from the server's (1): the screen shows the server's
        LocalServerSession.waitFor("the server's status", () -> activity.mBinding.mineOnlineSwitch.isChecked());
        assertEquals(1, mine.account().showOfflineStatus);

        activity.mBinding.mineOnlineSwitch.setChecked(false);
        LocalServerSession.waitFor("the new status", () -> mine.account().showOfflineStatus == 0
                && SpManager.getInstance().getUserInfo().getShowOfflineStatus() == 0);
    }
}
