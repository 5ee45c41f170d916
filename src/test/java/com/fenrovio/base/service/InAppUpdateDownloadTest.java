package com.fenrovio.base.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.arialyy.aria.core.Aria;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import web.app.lib.mine.activity.AboutUsActivity;

/** The update from About: a version published without a package address can't be downloaded. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateDownloadTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        System.setProperty("localserver.latestVersion", "99.0.0");
        Application app = ApplicationProvider.getApplicationContext();
        Aria.get(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void stop() {
        System.clearProperty("localserver.latestVersion");
        session.stop();
    }

    private InAppUpdateStrategy offered() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        about.checkForUpdate();
        LocalServerSession.waitFor("the update popup", () -> about.updateStrategy != null
                && ((InAppUpdateStrategy) about.updateStrategy).popup != null);
        ShadowLooper.idleMainLooper();
        return (InAppUpdateStrategy) about.updateStrategy;
    }

    @Test
    public void aVersionWithoutPackageCantBeDownloaded() throws Exception {
        InAppUpdateStrategy strategy = offered();

        strategy.popup.findViewById(R.id.pop_update_tv).performClick();
        LocalServerSession.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.pop_update_download_error),
                ShadowToast.getTextOfLatestToast());
    }
}
