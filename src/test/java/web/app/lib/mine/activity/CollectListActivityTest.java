/*
 * Seeds the local server's store with a text message and a favourite pointing at it, then opens
 * the favourites screen. The first test waits for the list, checks the favourite's id and text
 * body, and deletes it both on screen and on the server. The second test adds a file-message
 * favourite, lays the list out by hand and taps the top row. That tap must start the file detail
 * screen with the file's name, path and size taken from the message's protobuf content.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.LocalServerSession;
import com.owen.im.proto.message.FileMessage;
import com.owen.im.proto.message.IMChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import localserver.Store;
import web.app.library.chat.activity.CommonFileDetailActivity;
import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.bean.CollectListModel;

/** Favourites: the server's list is shown, a file favourite opens its file, and a deleted favourite is gone from the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        Store store = mine.session.server.store;
        Store.Message message = new Store.Message();
        message.sMsgId = "900001";
        message.msgId = "c-1";
        message.fromUid = mine.uid();
        message.to = mine.uid();
        message.sendTime = System.currentTimeMillis();
        message.nick = "Alice";
        message.content = "see you at noon".getBytes(StandardCharsets.UTF_8);
        // Messages are keyed by the server message id, which the favourite below refers to through
        // sMsgId.
        store.messages.put(message.sMsgId, message);
        Store.Collect collect = new Store.Collect();
        collect.collectId = "k-1";
        collect.ownerUid = mine.uid();
        collect.sMsgId = message.sMsgId;
        collect.createTime = System.currentTimeMillis();
        // The favourite and the message are joined only by sMsgId; the list item must show
        // collectId "k-1".
        store.collects.add(collect);
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void aFavouriteIsListedAndDeleted() throws Exception {
        CollectListActivity activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        LocalServerSession.waitFor("the favourites", () -> activity.adapter.getData().size() == 1);
        CollectListModel item = activity.adapter.getData().get(0);
        assertEquals("k-1", item.getItem().getCollectId());
        // The body comes back as the UTF-8 text stored in the message content.
        assertEquals("see you at noon", item.getItem().getBody());

        activity.deleteItem(item);
        LocalServerSession.waitFor("the deletion", () -> activity.adapter.getData().isEmpty());
        // The server's favourite list must be empty too, not only the adapter.
        assertTrue(mine.session.server.store.collects.isEmpty());
    }

    @Test
    public void aFileFavouriteOpensItsFile() throws Exception {
        Store store = mine.session.server.store;
        Store.Message file = new Store.Message();
        file.sMsgId = "900002";
        file.msgId = "c-2";
        file.fromUid = mine.uid();
        file.to = mine.uid();
        // The message type marks the content as a FileMessage, so the bytes below are read as one.
        file.mType = IMChatMessage.MessageType.FileMessage_VALUE;
        file.sendTime = System.currentTimeMillis();
        file.nick = "Alice";
        // The file's fields are serialised with the protobuf builder, and the detail screen must
        // get back these exact values.
        file.content = FileMessage.newBuilder().setPath("/file/7/minutes.pdf").setName("minutes.pdf").setSize(2048)
                .build().toByteArray();
        store.messages.put(file.sMsgId, file);
        Store.Collect collect = new Store.Collect();
        collect.collectId = "k-2";
        collect.ownerUid = mine.uid();
        collect.sMsgId = file.sMsgId;
        collect.createTime = System.currentTimeMillis();
        // Created after the first favourite, so "k-2" has the later createTime.
        store.collects.add(collect);

        CollectListActivity activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        LocalServerSession.waitFor("the favourites", () -> activity.adapter.getData().size() == 2);
        RecyclerView list = activity.mBinding.rv;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand so the rows exist as child views before one is clicked;
        // 1080 × 1920 pixels leaves room for both rows.
        list.layout(0, 0, 1080, 1920);
        // the newest first
        list.getChildAt(0).findViewById(R.id.area_content).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonFileDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("minutes.pdf", opened.getStringExtra("name"));
        assertEquals("/file/7/minutes.pdf", opened.getStringExtra("path"));
        // The size arrives as a long extra, 2048 here; the default of 0 would mean the extra was
        // absent.
        assertEquals(2048, opened.getLongExtra("size", 0));
    }
}
