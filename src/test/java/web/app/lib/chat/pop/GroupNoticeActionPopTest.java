/*
 * Shows the notice action popup with a listener that appends a tag for each callback, taps the
 * combined send-and-pin view, and checks that only the combined callback fired.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Publishing a group notice: the chosen action (send, pin, or both) reaches the publisher. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActionPopTest {

    @Test
    public void sendAndPinIsReported() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // Each callback adds a tag ending in ";", so a tap that also fired onSendChat or onSetTop
        // would leave extra tags and fail the equality check.
        StringBuilder actions = new StringBuilder();
        GroupNoticeActionPop popup = new GroupNoticeActionPop(host).setActionListener(new GroupNoticeActionPop.OnActionListener() {
            @Override
            public void onSendChat() {
                actions.append("send;");
            }

            @Override
            public void onSetTop() {
                actions.append("pin;");
            }

            @Override
            public void onSendAndSetTop() {
                actions.append("send+pin;");
            }
        });
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        popup.sendAndSetTopTv.performClick();
        // The looper is idled after the click so that any callback the click posts runs before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals("send+pin;", actions.toString());
    }
}
