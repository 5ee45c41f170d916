/*
 * Opens the nickname editor with the current nickname and the session uid, types a new name and
 * saves. It then checks that the activity finished with RESULT_OK, that the result intent carries
 * the new name under nickName, and that the local server's account holds it.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import web.app.lib.mine.MineSession;

/** Profile: a new nickname is kept by the server and handed back to the profile page. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNicknameActivityTest {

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
    public void theNicknameIsStored() throws Exception {
        // createIntent takes the current name, which the page starts with, and the uid of the user
        // whose nickname is changed.
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class,
                ModifyNicknameActivity.createIntent(ApplicationProvider.getApplicationContext(), "Alice", mine.uid()))
                .setup().get();
        activity.mBinding.nicknameEdt.setText("Alice Cooper");
        activity.getRightTvMenu().performClick();
        // Finishing marks that the server's reply arrived and the result was set.
        LocalServerSession.waitFor("the saved nickname", () -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("Alice Cooper", Shadows.shadowOf(activity).getResultIntent().getStringExtra("nickName"));
        // The server account must hold the same text the result intent handed back.
        assertEquals("Alice Cooper", mine.account().nickname);
    }
}
