/*
 * Inflates a received text row, wraps it in MessageTextHolder and checks which translation views
 * each status leaves visible. Status 2 shows the content area and the translated text, 3 swaps the
 * text for the reload view, and 0 hides the whole area.
 */
package web.app.lib.chat.viewholder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.chat.R;

/** A text row shows the translation area its translation status calls for. */
@RunWith(RobolectricTestRunner.class)
public class MessageTextHolderTest {

    @Test
    public void translationViewsFollowTheStatus() {
        Context context = ApplicationProvider.getApplicationContext();
        // Inflated without a parent, which is enough to reach the views by id.
        View row = LayoutInflater.from(context).inflate(R.layout.item_message_text_from, null);
        MessageTextHolder holder = new MessageTextHolder(row, false, 0, false);

        holder.updateStatus(2);
        assertEquals(View.VISIBLE, holder.translationContent.getVisibility());
        assertEquals(View.VISIBLE, holder.translateText.getVisibility());

        // The same holder is reused, so each status must also hide the views the previous status
        // showed.
        holder.updateStatus(3);
        assertEquals(View.VISIBLE, holder.translateReload.getVisibility());
        assertEquals(View.GONE, holder.translateText.getVisibility());

        holder.updateStatus(0);
        assertEquals(View.GONE, holder.translationContent.getVisibility());
    }
}
