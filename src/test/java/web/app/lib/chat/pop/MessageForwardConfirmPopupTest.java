/*
 * Builds a text message from Dora and one forward target, Bob, and shows the forward confirmation.
 * It checks the preview line, the name in the target row, and that tapping confirm calls the
 * listener.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import web.app.lib.chat.R;

/** Before forwarding, the popup previews the message and lists the targets; confirming goes on. */
@RunWith(RobolectricTestRunner.class)
public class MessageForwardConfirmPopupTest {

    @Test
    public void previewsTheMessageAndTargets() {
        MsgTextContent text = new MsgTextContent();
        text.setContent("hello");
        MessageModel message = new MessageModel();
        // With message type 0, a MsgTextContent body and a sender nickname, the preview reads
        // "Dora: hello", the name and the content joined by ": ".
        message.setMessageType(0);
        message.setSenderNickName("Dora");
        message.setMessageTypeBaseModel(text);
        // Targets are SecondNode entries, and the row shows the nickname "Bob", not the id "3003".
        SecondNode bob = new SecondNode("3003");
        bob.setNickname("Bob");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        MessageForwardConfirmPopup popup = new MessageForwardConfirmPopup(host, message, Arrays.asList(bob));
        boolean[] confirmed = new boolean[1];
        popup.setOnConfirmClickListener(() -> confirmed[0] = true);
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        assertEquals("Dora: hello", popup.contentText.getText().toString());
        // The target list is measured and laid out by hand so position 0 has a holder whose
        // tv_name can be read.
        popup.recyclerView.measure(0, 0);
        popup.recyclerView.layout(0, 0, 1080, 400);
        TextView target = popup.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Bob", target.getText().toString());
        popup.confirmText.performClick();
        assertTrue(confirmed[0]);
    }
}
