/*
 * Seeds the local server with two translation channels, "1" with English and French and "2" with
 * German, then drives two language popups against channel "1". The select popup is filtered to
 * French and confirmed, and it reports no channel and the French language. The notice popup first
 * reports English, and after two taps and a dismiss its last report holds en and fr. Both tests
 * wait on server data before touching the lists.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import web.client.library.chat.adapter.TranslateModifyRvAdapter;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;

/** The language pickers list the chosen channel's languages from the server and report the picks. */
@RunWith(RobolectricTestRunner.class)
public class TranslationPopupsTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // Each channel map has the keys id, name and lang_table, and each language has a slug and
        // a name; the slug becomes the modifyId that the tests check.
        session.server.store.translateChannels.add(Map.of("id", "1", "name", "First", "lang_table",
                Arrays.asList(Map.of("slug", "en", "name", "English"), Map.of("slug", "fr", "name", "French"))));
        session.server.store.translateChannels.add(Map.of("id", "2", "name", "Second", "lang_table",
                Arrays.asList(Map.of("slug", "de", "name", "German"))));
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void aFilteredLanguageOfTheChannelIsPicked() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        TranslateModifyRvAdapter.ModifyVO[] picked = new TranslateModifyRvAdapter.ModifyVO[2];
        TranslatSelectPopup popup = new TranslatSelectPopup(host, session.uid, false, "1", 0, (channel, language) -> {
            picked[0] = channel;
            picked[1] = language;
        });
        new XPopup.Builder(host).asCustom(popup).show();
        ShadowLooper.idleMainLooper();
        // Size 2 matches channel "1"'s two languages, so loading channel "2", with one language,
        // would not satisfy the wait.
        LocalServerSession.waitFor("the channel's languages", () -> popup.adapterLanguage.getData().size() == 2);

        // "Fre" leaves only French, and the filter applies at once because the size is checked on
        // the next line.
        popup.edtSearch.setText("Fre");
        assertEquals(1, popup.adapterLanguage.getData().size());
        popup.rv.measure(0, 0);
        popup.rv.layout(0, 0, 1080, 1920);
        popup.rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup.btConfirm.performClick();
        ShadowLooper.idleMainLooper();

        // Only a language was picked, so the channel argument is null.
        assertNull(picked[0]);
        assertEquals("fr", picked[1].getModifyId());
        assertEquals("French", picked[1].getModifyContent());
    }

    @Test
    public void noticeLanguagesKeepEnglishAndReportTheChecked() throws Exception {
        // This popup gets the user uid from the SDK config, while the select popup takes
        // session.uid as a constructor argument.
        JIMSdk.getInstance().getConfig().setUserUid(session.uid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View anchor = new View(host);
        host.setContentView(anchor);
        List<String> reported = new ArrayList<>();
        NoticeTranslatePopup popup = new NoticeTranslatePopup(host, false, "1", null);
        popup.setOnClickListener(new NoticeTranslatePopup.OnClickListener() {
            @Override
            public void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO vo) {
            }

            @Override
            public void onListSelected(List<TranslateModifyRvNoticeAdapter.ModifyVO> selections) {
                // Each report replaces the one before, so reported always holds the latest list.
                reported.clear();
                selections.forEach(vo -> reported.add(vo.modifyId));
            }
        });
        new XPopup.Builder(host).atView(anchor).popupPosition(PopupPosition.Bottom).asCustom(popup).show();
        // with no earlier setting English comes checked
        LocalServerSession.waitFor("the channel's languages", () -> reported.equals(Arrays.asList("en")));

        RecyclerView list = popup.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is tapped, then position 0; the expected final report is en then fr, so
        // English is still in after both taps.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup.dismiss();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("en", "fr"), reported);
    }
}
