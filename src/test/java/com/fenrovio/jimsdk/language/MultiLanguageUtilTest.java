/*
 * A Robolectric test that sets a language type on the MultiLanguageUtil singleton, reads the type
 * and language code back, and checks that a context wrapped by attachBaseContext carries that
 * language as its first locale.
 */
package com.fenrovio.jimsdk.language;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The language picked on the language screen is kept and applied to new screens. */
@RunWith(RobolectricTestRunner.class)
public class MultiLanguageUtilTest {

    @Test
    public void aPickedLanguageIsKeptAndApplied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MultiLanguageUtil.getInstance().setLanguage(activity, 17);

        assertEquals(17, MultiLanguageUtil.getInstance().getLanguageType());
        assertEquals("ko", MultiLanguageUtil.getInstance().getCurrentLanguage());
        // Wrapping the application context shows that the stored choice reaches contexts other
        // than the activity that was passed to setLanguage.
        Context screen = MultiLanguageUtil.attachBaseContext(activity.getApplicationContext());
        assertEquals("ko", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
