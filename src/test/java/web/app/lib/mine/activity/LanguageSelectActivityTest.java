/*
 * Opens the language picker outside the login flow, taps the English row and confirms. It then
 * checks that the stored choice, the activity's locale and the restart intent all follow. No
 * server session is set up.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Language: the chosen language is kept, and the app restarts on the sign-in page from there. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectActivityTest {

    @Test
    public void confirmingAppliesTheChosenLanguage() {
        // isLogin set to false is the entry from settings, where confirming restarts into the
        // sign-in page.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LanguageSelectActivity.class)
                .putExtra("isLogin", false);
        LanguageSelectActivity activity = Robolectric.buildActivity(LanguageSelectActivity.class, intent).setup().get();
        activity.mBinding.englishLl.performClick();
        assertEquals(View.VISIBLE, activity.mBinding.englishCheckedIv.getVisibility());
        activity.getRightTvMenu().performClick();

        // The test expects the language utility to hold 3 as the selection after this tap.
        assertEquals(3, MultiLanguageUtil.getInstance().getSelectedLanguage());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is identified by its action string, not by a component class.
        assertEquals("web.x5qxfe1x.libbau90ep.login.LoginActivity", restart.getAction());
    }
}
