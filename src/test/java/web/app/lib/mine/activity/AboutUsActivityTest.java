package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.arialyy.aria.core.Aria;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.MineSession;

/** About: the update check marks a newer published version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        System.setProperty("localserver.latestVersion", "99.0.0");
        // the downloader the update uses, set up as the main screen does
        Aria.get(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stop() {
        System.clearProperty("localserver.latestVersion");
        mine.stop();
    }

    @Test
    public void theUpdateCheckMarksANewerVersion() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.GONE, activity.mBinding.tvHasUpdate.getVisibility());
        activity.checkForUpdate();
        LocalServerSession.waitFor("the update mark", () -> activity.mBinding.tvHasUpdate.getVisibility() == View.VISIBLE);
    }
}
