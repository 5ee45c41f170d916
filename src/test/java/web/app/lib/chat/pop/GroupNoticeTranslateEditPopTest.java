/*
 * Opens the translation editor for a French notice entry and types text padded with spaces. It
 * checks the live counter and the trimmed value passed to the save callback.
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

import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;

/** Editing a notice's translation counts the characters and saves the trimmed text. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTranslateEditPopTest {

    @Test
    public void editedTranslationIsSavedTrimmed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        TranslateModifyRvNoticeAdapter.ModifyVO french = new TranslateModifyRvNoticeAdapter.ModifyVO("fr", "French");
        french.setPosition(1);
        String[] saved = new String[1];
        GroupNoticeTranslateEditPop popup = new GroupNoticeTranslateEditPop(host, french, content -> saved[0] = content);
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        popup.contentEt.setText(" Bonjour ");
        // The counter counts the untrimmed text: " Bonjour " is one space, seven letters and one
        // space, 9 characters, shown against a limit of 1000.
        assertEquals("9/1000", popup.countTv.getText().toString());
        popup.saveTv.performClick();
        assertEquals("Bonjour", saved[0]);
    }
}
