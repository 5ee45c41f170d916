/*
 * Runs the About screen's update check against the local server, once with a newer published
 * version and once without. The server's latest version comes from a system property. The saved
 * has-new-version flag is first set to the opposite of the expected outcome, so each test shows
 * the check changing it.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.arialyy.aria.core.Aria;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** About: the update check marks a newer published version, and says so when none is newer. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // the downloader the update uses, set up as the main screen does
        Aria.get(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stop() {
        // Cleared so the raised version does not leak into the next test, which expects nothing
        // newer.
        System.clearProperty("localserver.latestVersion");
        mine.stop();
    }

    @Test
    public void theUpdateCheckMarksANewerVersion() throws Exception {
        System.setProperty("localserver.latestVersion", "99.0.0");
        // Starting with the flag false keeps the mark hidden at launch, as the next assertion
        // requires.
        SpManager.getInstance().setAppCheckUpdateHasNewVersion(false);
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.GONE, activity.mBinding.tvHasUpdate.getVisibility());
        activity.checkForUpdate();
        // The mark appears only after the server's reply is handled, so the test waits for it
        // instead of asserting at once.
        LocalServerSession.waitFor("the update mark", () -> activity.mBinding.tvHasUpdate.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theUpdateCheckSaysTheAppIsTheLatest() throws Exception {
        SpManager.getInstance().setAppCheckUpdateHasNewVersion(true);
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String latest = activity.getString(R.string.mine_latest_version_tip);
        activity.checkForUpdate();
        LocalServerSession.waitFor("the latest-version note", () -> latest.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.mBinding.tvHasUpdate.getVisibility());
        // The check also clears the saved flag, not just the on-screen mark.
        assertFalse(SpManager.getInstance().isAppCheckUpdateHasNewVersion());
    }
}
