/*
 * Drives the About screen's update check against a local server session and checks where the
 * offered package ends up. start() sets the offered version as a system property and readies the
 * downloader and package installs. published() writes a seeded random package to a temporary file
 * and points the server at it. offered() opens About, runs the check and waits for the update
 * popup. The first two tests download through the popup's update button or through UpdateService,
 * started by its background button; installFollows() then compares the saved file with the
 * published bytes and checks the install intent. The third test never calls published(), so no
 * package path is set.
 */
package com.fenrovio.base.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.arialyy.aria.core.Aria;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import web.app.client.activity.MainActivity;
import web.app.lib.mine.activity.AboutUsActivity;

/**
 * The update from About: the published package downloads into the app's folder and its install
 * follows, on the popup or in the background service; a version published without a package
 * address can't be downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateDownloadTest {

    /**
     * Holds the published package file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // The offered version. installFollows expects the download as 99.0.0.apk, and the
        // foreground download counts as done once SpManager reports this same version.
        System.setProperty("localserver.latestVersion", "99.0.0");
        Application app = ApplicationProvider.getApplicationContext();
        Aria.get(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void stop() {
        // System properties are process-wide, so both are cleared to keep them out of the next
        // test; clearing latestPackage does no harm when published() never set it.
        System.clearProperty("localserver.latestVersion");
        System.clearProperty("localserver.latestPackage");
        session.stop();
    }

    /**
     * Returns the strategy About created, once its popup exists. The main looper is idled
     * afterwards so that work posted while the popup shows has run before a test clicks in it. The
     * cast fails if About holds another strategy type.
     */
    private InAppUpdateStrategy offered() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        about.checkForUpdate();
        LocalServerSession.waitFor("the update popup", () -> about.updateStrategy != null
                && ((InAppUpdateStrategy) about.updateStrategy).popup != null);
        ShadowLooper.idleMainLooper();
        return (InAppUpdateStrategy) about.updateStrategy;
    }

    /** Publishes a package and sets the device up as the main screen does; the package's bytes. */
    private byte[] published() throws Exception {
        // A fixed seed gives the same 200000 bytes on every run, and installFollows compares them
        // byte for byte.
        byte[] published = new byte[200000];
        new Random(7).nextBytes(published);
        File apk = folder.newFile("app.apk");
        Files.write(apk.toPath(), published);
        System.setProperty("localserver.latestPackage", apk.getPath());
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions("android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a device with free space (Aria checks it before the download)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        // the main screen sets the downloader up before About is reached
        Robolectric.buildActivity(MainActivity.class).get().configureDownloader();
        return published;
    }

    /**
     * The saved file sits in the app's external apk folder under the offered version's name. The
     * next activity started on the application must be a view intent with the APK MIME type.
     */
    private static void installFollows(Application app, byte[] published) throws Exception {
        File downloaded = new File(app.getExternalFilesDir("apk"), "99.0.0.apk");
        assertArrayEquals(published, Files.readAllBytes(downloaded.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void thePublishedPackageDownloadsAndItsInstallFollows() throws Exception {
        // The package is published before About checks, so the check already sees its path.
        byte[] published = published();
        InAppUpdateStrategy strategy = offered();

        strategy.popup.findViewById(R.id.pop_update_tv).performClick();
        // Completion is read from SpManager's stored local package version rather than from the
        // file, with a longer limit of 30000 for the download itself.
        LocalServerSession.waitFor("the download", 30000,
                () -> "99.0.0".equals(SpManager.getInstance().getAppLocalApkVersion()));
        installFollows(ApplicationProvider.getApplicationContext(), published);
    }

    @Test
    public void inTheBackgroundTheUpdateServiceDownloadsAndInstalls() throws Exception {
        byte[] published = published();
        Application app = ApplicationProvider.getApplicationContext();
        // Granted only in this test, for the background path.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        InAppUpdateStrategy strategy = offered();

        strategy.popup.findViewById(R.id.pop_background_tv).performClick();
        // Idling lets the click's posted work record the service start on the application.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        LocalServerSession.waitFor("the popup hidden", () -> !strategy.popup.isShow());
        // Robolectric records the start without running the service. The test therefore builds the
        // service from the captured intent, calls startCommand with flags 0 and start id 1, then
        // waits until it stops itself.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        LocalServerSession.waitFor("the service done", 30000, () -> shadowOf(service).isStoppedBySelf());
        installFollows(app, published);
    }

    @Test
    public void aVersionWithoutPackageCantBeDownloaded() throws Exception {
        // Without published() the server has no package path, so the update button must end in the
        // download-error toast.
        InAppUpdateStrategy strategy = offered();

        strategy.popup.findViewById(R.id.pop_update_tv).performClick();
        LocalServerSession.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.pop_update_download_error),
                ShadowToast.getTextOfLatestToast());
    }
}
