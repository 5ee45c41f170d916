/*
 * Shows the pin popup with the arguments true and 1 and checks that its "Pin for all members"
 * checkbox is visible. It then checks the box and confirms, expecting true to reach the listener.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pinning a message offers "for everyone" to those allowed, and reports the choice. */
@RunWith(RobolectricTestRunner.class)
public class MessageTopPopupTest {

    @Test
    public void pinForEveryoneIsReported() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        MessageTopPopup popup = new MessageTopPopup(host, true, 1);
        // Boolean, so a listener that is never called leaves null and makes assertTrue throw
        // rather than pass.
        Boolean[] forAll = new Boolean[1];
        popup.setOnConfirmClickListener(isAllTop -> forAll[0] = isAllTop);
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, popup.checkBox.getVisibility());
        assertEquals("Pin for all members", popup.checkBox.getText().toString());
        popup.checkBox.setChecked(true);
        popup.sureTextView.performClick();
        // The looper is idled after the confirm tap so that work the tap posts runs before the
        // assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(forAll[0]);
    }
}
