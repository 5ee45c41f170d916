/*
 * Checks ChatLinksSettingPopup with a list holding one entry made from an int and one made from a
 * link. The popup is shown anchored to a view filling the activity, and only the link is expected
 * to be listed. The row's delete button is then clicked, and the listener must receive that same
 * link object.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.R;
import web.app.lib.chat.api.ChatLinkGetListApi;
import web.client.library.chat.adapter.ChatLinkRvAdapter;

/** The chat links settings list only the user's links, and a delete tap names the link. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinksSettingPopupTest {

    @Test
    public void deleteNamesTheTappedLink() {
        ChatLinkGetListApi.ChatLinkDTO docs = new ChatLinkGetListApi.ChatLinkDTO();
        docs.setTagName("Docs");
        List<ChatLinkRvAdapter.ChatLinkVO> links = new ArrayList<>();
        // This entry is made from an int rather than a link; the popup is expected to leave it
        // out.
        links.add(new ChatLinkRvAdapter.ChatLinkVO(1));
        links.add(new ChatLinkRvAdapter.ChatLinkVO(docs));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View anchor = new View(host);
        // The anchor is given a fixed size as the activity's content, so atView has a laid-out
        // view to attach the popup to.
        host.setContentView(anchor, new FrameLayout.LayoutParams(400, 100));
        ChatLinksSettingPopup popup = new ChatLinksSettingPopup(host, links);
        // Holds what onDelete receives, since the anonymous listener cannot assign to a local
        // variable.
        ChatLinkRvAdapter.ChatLinkVO[] deleted = new ChatLinkRvAdapter.ChatLinkVO[1];
        popup.setOnOperateListener(new ChatLinksSettingPopup.OnOperateListener() {
            @Override
            public void onEdit(ChatLinkRvAdapter.ChatLinkVO link) {
            }

            @Override
            public void onDelete(ChatLinkRvAdapter.ChatLinkVO link) {
                deleted[0] = link;
            }
        });
        new XPopup.Builder(host).atView(anchor).asCustom(popup).show();
        ShadowLooper.idleMainLooper();

        // Of the two entries passed in, only the link is listed.
        assertEquals(1, popup.adapter.getData().size());
        popup.rvList.measure(0, 0);
        // Without a layout the list would have no view holder for position 0 to click.
        popup.rvList.layout(0, 0, 1080, 400);
        popup.rvList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_delete).performClick();
        // The exact DTO instance passed in must come back, not a copy.
        assertSame(docs, deleted[0].getLink());
    }
}
