/*
 * Shows the delete confirmation twice on one activity. With a last constructor argument of 0 the
 * sync checkbox is gone, and with 1 it is visible. Checking the box and then confirming passes
 * true to the listener.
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

/** Deleting messages: the sync option shows only to group members with a role, and its choice is reported. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleteConfirmPopupTest {

    @Test
    public void confirmReportsTheSyncChoice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        MessageDeleteConfirmPopup member = new MessageDeleteConfirmPopup(host, true, true, 0);
        new XPopup.Builder(host).asCustom(member).show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, member.syncCheckBox.getVisibility());
        // The first popup is dismissed and the looper idled before the second popup is shown on
        // the same host.
        member.dismiss();
        ShadowLooper.idleMainLooper();

        MessageDeleteConfirmPopup admin = new MessageDeleteConfirmPopup(host, true, true, 1);
        // The array holds Boolean rather than boolean, so a listener that never ran leaves null
        // and the unboxing in assertTrue throws instead of passing on a default.
        Boolean[] confirmed = new Boolean[1];
        admin.setOnConfirmClickListener(selected -> confirmed[0] = selected);
        new XPopup.Builder(host).asCustom(admin).show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, admin.syncCheckBox.getVisibility());
        admin.syncCheckBox.setChecked(true);
        admin.sureTv.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed[0]);
    }
}
