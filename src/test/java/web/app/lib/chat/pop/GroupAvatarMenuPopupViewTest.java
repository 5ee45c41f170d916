/*
 * Anchors the avatar menu on a view that fills the activity and feeds it three item strings and a
 * listener that records "position:text". It then lays out the list and taps the second row,
 * expecting "1:Mute".
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The menu on a member's avatar lists its actions and reports the picked one. */
@RunWith(RobolectricTestRunner.class)
public class GroupAvatarMenuPopupViewTest {

    @Test
    public void pickedActionIsReported() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View avatar = new View(host);
        // The avatar becomes the whole content at a fixed 100 by 100 size, so atView has a
        // laid-out anchor.
        host.setContentView(avatar, new FrameLayout.LayoutParams(100, 100));
        String[] picked = new String[1];
        GroupAvatarMenuPopupView menu = new GroupAvatarMenuPopupView(host)
                .setItems(Arrays.asList("@Bob", "Mute", "Clear messages"))
                .setSelectListener((position, text) -> picked[0] = position + ":" + text);
        new XPopup.Builder(host).atView(avatar).asCustom(menu).show();
        ShadowLooper.idleMainLooper();

        // The list is measured and laid out by hand so the row holder at position 1 exists;
        // without this, findViewHolderForAdapterPosition returns null.
        menu.recyclerView.measure(0, 0);
        menu.recyclerView.layout(0, 0, 600, 600);
        menu.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1:Mute", picked[0]);
    }
}
