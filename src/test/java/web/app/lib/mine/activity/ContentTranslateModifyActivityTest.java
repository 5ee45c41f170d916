/*
 * Drives the translate picker twice through Robolectric against the local server. In channel mode,
 * picking the one stored channel and confirming starts the same activity for that channel. In
 * language mode, picking the second language and confirming stores it for the session user. A
 * third picker built from the same intent must then show the stored language as selected.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** The translate picker: a channel the server offers, then one of its languages, kept for my chats. */
@RunWith(RobolectricTestRunner.class)
public class ContentTranslateModifyActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // One channel with id g and two languages, so the channel list has one row and the
        // language list two, with index 1 being the entry whose slug is fr.
        mine.session.server.store.translateChannels.add(Map.of("id", "g", "name", "Google", "lang_table",
                List.of(Map.of("slug", "en", "name", "English"), Map.of("slug", "fr", "name", "French"))));
    }

    @After
    public void stop() {
        mine.stop();
    }

    /**
     * The RecyclerView has no size under Robolectric until it is measured and laid out, here at
     * 1080 by 1920; before that, getChildAt(row) finds no child to click.
     */
    private static void tapRow(ContentTranslateModifyActivity picker, int row) {
        picker.mBinding.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.mBinding.rv.layout(0, 0, 1080, 1920);
        picker.mBinding.rv.getChildAt(row).performClick();
    }

    private static void confirm(ContentTranslateModifyActivity picker) {
        // The confirm button is the title bar's right subtitle, taken from the base library's
        // resources rather than this module's.
        picker.findViewById(com.fenrovio.base.R.id.tv_right_subtitle).performClick();
    }

    @Test
    public void aChannelThenALanguageIsKeptAndShownAgain() throws Exception {
        // isTranslateChannel set to true opens the channel list rather than one channel's
        // languages.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContentTranslateModifyActivity.class)
                .putExtra("isTranslateChannel", true);
        ContentTranslateModifyActivity channels = Robolectric.buildActivity(ContentTranslateModifyActivity.class, intent).setup().get();
        // Channels load asynchronously, so the test polls for the single row; nothing is selected
        // before the tap.
        LocalServerSession.waitFor("the channels", () -> channels.adapter.getData().size() == 1);
        assertNull(channels.adapter.getSelectedVo());
        tapRow(channels, 0);
        confirm(channels);
        // Confirming in channel mode starts another picker instead of finishing, and its intent
        // carries the chosen channel's id.
        Intent next = shadowOf(channels).getNextStartedActivity();
        assertEquals("g", next.getStringExtra("channelId"));

        ContentTranslateModifyActivity languages = Robolectric.buildActivity(ContentTranslateModifyActivity.class, next).setup().get();
        LocalServerSession.waitFor("the channel's languages", () -> languages.adapter.getData().size() == 2);
        tapRow(languages, 1);
        confirm(languages);
        assertEquals(languages.getString(R.string.set_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The stored entry is looked up by the session uid with an empty second key.
        TranslateEntity kept = TranslateManager.getInstance().getTranslateEntity(mine.uid(), "");
        assertEquals("Google", kept.getTranslateChannelName());
        assertEquals("fr", kept.getTranslateLanguageCode());

        // Reusing next reopens the same channel's languages, so the selection can only come from
        // what was stored.
        ContentTranslateModifyActivity again = Robolectric.buildActivity(ContentTranslateModifyActivity.class, next).setup().get();
        LocalServerSession.waitFor("the kept language", () -> again.adapter.getSelectedVo() != null);
        assertEquals("French", again.adapter.getSelectedVo().getModifyContent());
    }
}
