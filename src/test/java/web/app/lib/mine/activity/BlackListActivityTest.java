package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.Store;
import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Blacklist: blocked contacts are listed, and removing one unblocks it on the server. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    private MineSession mine;
    private Store.Friend blocked;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        Store store = mine.session.server.store;
        // Bob's account supplies the uid the friend record points at.
        Store.Account bob = LocalServerSession.account(mine.session.server, "bob", "Bob");
        blocked = new Store.Friend();
        blocked.ownerUid = mine.uid();
        blocked.friendUid = bob.uid;
        // Starts at 1; the removal must bring this same field to 0.
        blocked.black = 1;
        store.friends.add(blocked);
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void aBlockedContactIsListedAndRemoved() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BlackListActivity.class)
                .putExtra("userId", mine.uid());
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        RecyclerView list = activity.mBinding.blacklistRv;
        // The wait checks for the name view as well as for one row, so the text read below comes
        // from a bound item.
        LocalServerSession.waitFor("the blocked contact", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.tv_blacklist_item_name) != null);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((android.widget.TextView) row.findViewById(R.id.tv_blacklist_item_name)).getText().toString());

        row.findViewById(R.id.blacklist_remove_tv).performClick();
        // The server updates the stored object itself, so polling this field sees the unblocking
        // without another request.
        LocalServerSession.waitFor("the unblocking", () -> blocked.black == 0);
    }
}
