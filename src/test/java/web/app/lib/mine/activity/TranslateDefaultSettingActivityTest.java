/*
 * Checks that a default receive-translation pick made on TranslateDefaultSettingActivity is kept
 * by the server and shown again after a new login. The test fills the activity's config by hand
 * and calls uploadConfigFor. It waits for the success toast and reads the server-side account's
 * translateDefault map. It then logs in again through MineSession and waits for a freshly built
 * activity to show the stored names.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Default translation: the picked receive channel and language are kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class TranslateDefaultSettingActivityTest {

    /**
     * Created in start and stopped in stop, so each test runs against its own session.
     */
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
    public void thePickIsStoredAndReadBackAfterANewLogin() throws Exception {
        TranslateDefaultSettingActivity activity = Robolectric.buildActivity(TranslateDefaultSettingActivity.class).setup().get();
        // what the channel and language pickers leave in the config before it is uploaded
        activity.config.setReceiveChannel("1");
        activity.config.setReceiveChannelName("Google");
        activity.config.setReceiveTargetLang("en");
        activity.config.setReceiveTargetLangName("English");
        // The upload completes asynchronously, so the next two lines wait for its success toast
        // before the server's copy is read.
        TranslateDefaultSettingActivity.uploadConfigFor(activity);
        String saved = activity.getString(R.string.pattern_lock_set_success);
        // String.valueOf turns a missing toast into "null", so the condition stays false until a
        // toast with the expected text is shown.
        LocalServerSession.waitFor("the saved note", () -> saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("en", mine.account().translateDefault.get("receiveTargetLang"));

        // The second activity is built only after this new login, so its labels must come from
        // what is loaded then, not from the first activity's in-memory config.
        mine.relogin();
        TranslateDefaultSettingActivity again = Robolectric.buildActivity(TranslateDefaultSettingActivity.class).setup().get();
        // The stored pick is loaded asynchronously, so the test polls until the language label
        // matches; the channel label is then checked once.
        LocalServerSession.waitFor("the stored pick", () -> "English".contentEquals(again.mBinding.tvTranslateSettingLanguage.getText()));
        assertEquals("Google", again.mBinding.tvTranslateSettingChannel.getText().toString());
    }
}
