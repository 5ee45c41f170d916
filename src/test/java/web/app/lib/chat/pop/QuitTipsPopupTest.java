/*
 * Runs the real App and SplashActivity with every StorageStatsManager shadowed to report 512 KiB
 * free, so the splash's storage check sees a nearly full device. The test first records agreement
 * in SpManager, then waits for the low-storage tip text, taps OK, and waits for the exit-offer
 * text. find walks the decor view's tree depth-first and returns the first shown TextView whose
 * text matches.
 */
package web.app.lib.chat.pop;

import android.app.usage.StorageStatsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.util.UUID;

import web.client.app.App;
import web.client.app.SplashActivity;

/** With the device's storage almost full, the splash tells so and its OK leads to the exit offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = QuitTipsPopupTest.AlmostFullStorage.class)
public class QuitTipsPopupTest {

    /** Every storage stats service (each context has its own) reports half a megabyte free. */
    @Implements(StorageStatsManager.class)
    public static class AlmostFullStorage extends ShadowStorageStatsManager {
        @Implementation
        @Override
        protected long getFreeBytes(UUID storageUuid) {
            // 512 * 1024 = 524,288 bytes; the int product fits and is widened to the long return
            // type.
            return 512 * 1024;
        }
    }

    @Test
    public void lowStorageTipLeadsToTheExitOffer() throws Exception {
        // Agreement is set before the activity is built, so the splash starts with it already
        // recorded.
        SpManager.getInstance().setFirstAgree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();

        LocalServerSession.waitFor("the tip", () -> find(root, "The device is almost out of storage; the app cannot run.") != null);
        find(root, "OK").performClick();
        LocalServerSession.waitFor("the exit offer", () -> find(root, "Not enough storage on the device.") != null);
    }

    /** The shown text view with this text, in any window of the screen. */
    private static TextView find(View root, String text) {
        // contentEquals compares the CharSequence as text, so spanned text still matches, and
        // isShown skips hidden views.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
