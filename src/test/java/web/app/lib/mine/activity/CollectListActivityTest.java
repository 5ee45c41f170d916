package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import localserver.Store;
import web.app.lib.mine.MineSession;
import web.x5qxfe1x.libbau90ep.mine.bean.CollectListModel;

/** Favourites: the server's list is shown, and a deleted favourite is gone from the server. */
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
        store.messages.put(message.sMsgId, message);
        Store.Collect collect = new Store.Collect();
        collect.collectId = "k-1";
        collect.ownerUid = mine.uid();
        collect.sMsgId = message.sMsgId;
        collect.createTime = System.currentTimeMillis();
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
        assertEquals("see you at noon", item.getItem().getBody());

        activity.deleteItem(item);
        LocalServerSession.waitFor("the deletion", () -> activity.adapter.getData().isEmpty());
        assertTrue(mine.session.server.store.collects.isEmpty());
    }
}
