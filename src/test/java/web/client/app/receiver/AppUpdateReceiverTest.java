/*
 * Checks how the package-replaced receiver uses the forced-update flag in SpManager. With the flag
 * set, the first broadcast starts the splash screen and clears the flag. A second, identical
 * broadcast then starts nothing, because the flag is now false.
 */
package web.client.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.utils.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import web.client.app.SplashActivity;

/** After an update is installed, a pending forced update relaunches the app once. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateReceiverTest {

    @Test
    public void aPendingForcedUpdateRelaunchesTheSplashOnce() {
        Application app = ApplicationProvider.getApplicationContext();
        SpManager.getInstance().setForceUpdatePending(true);
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED);

        new AppUpdateReceiver().onReceive(app, replaced);

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(SpManager.getInstance().isForceUpdatePending());

        // getNextStartedActivity already consumed the first intent, so null after the repeat
        // proves that no second relaunch happened.
        new AppUpdateReceiver().onReceive(app, replaced);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
