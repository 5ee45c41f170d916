/*
 * Builds an @-picker over two members, types part of a name into its search field, and taps the
 * only remaining row, expecting that member back in the callback. Before each test the utilcode
 * helpers get the application context and a store is opened under "1001", all before any popup is
 * built. The adapter's data is the filtered list, so its size shows the narrowing from 2 to 1.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.blankj.utilcode.util.Utils;

import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The @-picker narrows the members to the typed name and hands the picked one to the input. */
@RunWith(RobolectricTestRunner.class)
public class MessageAtPickerPopupTest {

    @Before
    public void openContacts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        LocalServerSession.openStore("1001");
    }

    @Test
    public void typedNameNarrowsThePick() {
        MessageAtPickerPopup.AtPickerVO bob = new MessageAtPickerPopup.AtPickerVO("3003", "", "Bob");
        bob.remarks = "Bob";
        MessageAtPickerPopup.AtPickerVO carol = new MessageAtPickerPopup.AtPickerVO("4004", "", "Carol");
        carol.remarks = "Carol";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        MessageAtPickerPopup.AtPickerVO[] picked = new MessageAtPickerPopup.AtPickerVO[1];
        MessageAtPickerPopup popup = new MessageAtPickerPopup(host, Arrays.asList(bob, carol), "g1", 0, vo -> picked[0] = vo);
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();
        assertEquals(2, popup.adapter.getData().size());

        // Setting the text runs the field's watcher at once, so the adapter is already filtered on
        // the next line; "Car" matches only Carol.
        popup.searchEt.setText("Car");
        assertEquals(1, popup.adapter.getData().size());
        // Measured and laid out by hand so that row 0, Carol's, has a holder to click.
        popup.recyclerView.measure(0, 0);
        popup.recyclerView.layout(0, 0, 1080, 600);
        popup.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("4004", picked[0].userUid);
    }
}
