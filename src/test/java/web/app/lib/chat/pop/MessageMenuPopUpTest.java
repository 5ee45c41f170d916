/*
 * Prepares MessageMenu for a sent text message before the popup is built, shows the popup anchored
 * on a 400 by 100 view, and reads the menu ids from its adapter. The test checks that two ids are
 * present and one is absent. It then taps the row for 290 and expects that id in the click
 * listener.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.utils.MessageMenu;
import web.client.library.chat.adapter.MessageMenuPopupAdapter;

/** A sent text message offers copy and forward but not the earpiece, and a chosen item is reported. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuPopUpTest {

    @Test
    public void textMenuReportsTheChosenItem() {
        MsgTextContent text = new MsgTextContent();
        text.setContent("hello");
        MessageModel message = new MessageModel();
        message.setMessageType(0);
        message.setMsgStatus(2);
        message.setMessageTypeBaseModel(text);
        // The menu is refreshed from this message before the popup is built, and the test relies
        // on that order.
        MessageMenu.getInstance().refresh(0, message, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View anchor = new View(host);
        host.setContentView(anchor, new FrameLayout.LayoutParams(400, 100));
        MessageMenuPopUp popup = new MessageMenuPopUp(host, 0, false, false, 0, false, 0, null);
        int[] chosen = new int[1];
        popup.setOnMenuClickListener((holder, menuItem) -> chosen[0] = menuItem);
        new XPopup.Builder(host).atView(anchor).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        // Ids are copied in adapter order, so an id's index in this list is also its row position.
        List<Integer> ids = new ArrayList<>();
        for (MessageMenuPopupAdapter.MenuVO item : popup.menuAdapter.getData()) {
            ids.add(item.getMenuId());
        }
        assertTrue(ids.contains(289));
        assertTrue(ids.contains(290));
        assertFalse(ids.contains(308));

        popup.recyclerView.measure(0, 0);
        popup.recyclerView.layout(0, 0, 1080, 400);
        // The row is found with ids.indexOf(290) rather than a fixed index, so the test still
        // holds if the menu order changes.
        popup.recyclerView.findViewHolderForAdapterPosition(ids.indexOf(290)).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(290, chosen[0]);
    }
}
