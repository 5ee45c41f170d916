/*
 * Checks where the launcher screen goes on a first run. It marks consent as given in SpManager,
 * clears any saved login, then builds and starts the splash screen. It then polls Robolectric's
 * record of started activities until the next intent appears, and asserts that the intent targets
 * the login screen and that the splash is finishing.
 */
package web.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrovio.base.utils.SpManager;
import com.fenrovio.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The launcher screen: with consent given and nobody logged in, it goes on to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SplashActivityTest {

    @Test
    public void withoutAStoredLoginTheSplashOpensTheLoginScreen() throws Exception {
        // Both values live in the process-wide SpManager singleton, so they are set here rather
        // than assumed, because other tests in the same JVM can leave consent or a login behind.
        SpManager.getInstance().setFirstAgree(true);
        SpManager.getInstance().clearLoginInfo();

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = null;
        // The next screen may not start during setup(). The main looper is advanced in 100 ms
        // steps, with a short real sleep between steps, for up to five seconds of wall time. If
        // nothing starts in that time, next stays null and assertNotNull fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
