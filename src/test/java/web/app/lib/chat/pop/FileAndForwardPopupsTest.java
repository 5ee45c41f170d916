/*
 * Drives three file and forward popups through XPopup on a visible activity, recording listener
 * callbacks in a StringBuilder or a one-element array. The shared show helper builds each popup on
 * the host and runs the main looper, so the views exist before a test touches them. One test
 * checks that forward is hidden and open is reported, one checks the re-upload tap, and one shows
 * a blocked and then a retryable forward-error popup.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** File and forward popups: each reports the action the user picks, and offers only the allowed ones. */
@RunWith(RobolectricTestRunner.class)
public class FileAndForwardPopupsTest {

    /**
     * Rebuilt in start before each test, and every popup here is shown on it.
     */
    private FragmentActivity host;

    @Before
    public void start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
    }

    private void show(BasePopupView popup) {
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fileActionsOpenWithoutForward() {
        // Each callback appends its own word, so "open" alone shows that onOpen fired and
        // onForward did not.
        StringBuilder actions = new StringBuilder();
        FileDetailActionPop popup = new FileDetailActionPop(host, true).setOnActionListener(new FileDetailActionPop.OnActionListener() {
            @Override
            public void onOpen() {
                actions.append("open");
            }

            @Override
            public void onForward() {
                actions.append("forward");
            }
        });
        show(popup);
        assertEquals(View.GONE, popup.btForward.getVisibility());
        popup.btOpen.performClick();
        assertEquals("open", actions.toString());
    }

    @Test
    public void failedUploadCanBeSentAgain() {
        // A one-element array lets the lambda set a flag, since the locals it captures must be
        // effectively final.
        boolean[] again = new boolean[1];
        FileReUploadPop popup = new FileReUploadPop(host).setOnActionListener(() -> again[0] = true);
        show(popup);
        popup.btReUpload.performClick();
        assertTrue(again[0]);
    }

    @Test
    public void forwardErrorRetriesOnlyWhenSendable() {
        boolean[] retried = new boolean[1];
        MessageForwardErrorPopup.OnConfirmClickListener listener = new MessageForwardErrorPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                retried[0] = true;
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onCloseClick() {
            }
        };
        MessageForwardErrorPopup blocked = new MessageForwardErrorPopup(host, false);
        blocked.setOnConfirmClickListener(listener);
        show(blocked);
        // Built with false, the confirm text is disabled, so no click is made on this popup.
        assertFalse(blocked.confirmText.isEnabled());
        // Dismissed and idled so the first popup is gone before the second is shown on the same
        // host.
        blocked.dismiss();
        ShadowLooper.idleMainLooper();

        MessageForwardErrorPopup retry = new MessageForwardErrorPopup(host, true);
        retry.setOnConfirmClickListener(listener);
        show(retry);
        retry.confirmText.performClick();
        // retried is shared by both popups, but only the retry popup is clicked, so true here
        // comes from it.
        assertTrue(retried[0]);
    }
}
