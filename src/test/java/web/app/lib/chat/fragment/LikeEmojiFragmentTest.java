/*
 * Checks deleting a favourite sticker through LikeEmojiFragment against a LocalServerSession. A
 * sticker owned by the session user is put on the server, and the fragment is attached and waited
 * on until it lists it. Then the row is long-clicked and the pop-up menu tapped twice, and the
 * test waits for the row to vanish and checks that the server's sticker list is empty.
 */
package web.app.lib.chat.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import localserver.Store;
import web.app.lib.chat.R;
import web.app.lib.chat.utils.EmojiManage;

/** A favourite sticker shows in the favourites tab and a confirmed delete removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class LikeEmojiFragmentTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // EmojiManage is bound to the session's user id before the fragment loads, so the
        // favourites it fetches are this user's.
        EmojiManage.getInstance().init(ApplicationProvider.getApplicationContext(), session.uid);
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Scans the adapter's rows for the sticker id and returns -1 when it is absent. waitFor uses
     * this both to see the sticker appear and to see it go.
     */
    private static int indexOf(LikeEmojiFragment fragment, String id) {
        for (int i = 0; i < fragment.adapter.getData().size(); i++) {
            if (id.equals(fragment.adapter.getData().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void confirmedDeleteRemovesTheFavourite() throws Exception {
        Store.Sticker sticker = new Store.Sticker();
        sticker.id = Store.newId();
        sticker.ownerUid = session.uid;
        sticker.contentUrl = "/stickers/dog.png";
        sticker.updateTime = System.currentTimeMillis();
        session.server.store.stickers.add(sticker);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        LikeEmojiFragment fragment = LikeEmojiFragment.newInstance(2, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LocalServerSession.waitFor("the favourite", () -> indexOf(fragment, sticker.id) >= 0);

        RecyclerView list = fragment.binding.rv;
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // The long-click opens the sticker's menu. Idling the main looper first and after lets the
        // layout pass and the menu's posted work run.
        list.findViewHolderForAdapterPosition(indexOf(fragment, sticker.id)).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        // The menu lives in its own window content, so it is looked up from the activity's decor
        // view rather than from the list.
        View menu = host.getWindow().getDecorView().findViewById(R.id.tv);
        menu.performClick();
        ShadowLooper.idleMainLooper();
        // The same view is tapped again after the looper runs; this second tap is the confirmation
        // that actually sends the delete.
        menu.performClick();
        LocalServerSession.waitFor("the delete", () -> indexOf(fragment, sticker.id) < 0);

        assertTrue(session.server.store.stickers.isEmpty());
    }
}
