/*
 * Shows the max-selection tip on a Robolectric activity, checks that the content set on the popup
 * reaches its text view, then taps OK and checks the popup is no longer shown.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The max-selection tip shows its text and OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectMaxTipsPopupTest {

    @Test
    public void showsTheTipAndOkCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ContactSelectMaxTipsPopup popup = new ContactSelectMaxTipsPopup(host);
        // The content is assigned before show, so it is already in place when the popup fills
        // tvContent.
        popup.content = "At most 200 contacts";
        new XPopup.Builder(host).asCustom(popup).show();
        // Idling the main looper runs the queued show work, so tvContent is filled before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("At most 200 contacts", popup.tvContent.getText().toString());
        popup.btOk.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShow());
    }
}
