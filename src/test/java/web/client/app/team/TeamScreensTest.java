/*
 * Drives the team screens against an in-process local server. The create screen's fields are
 * filled and saved, and the server store is polled until the team appears with the session user as
 * owner and the typed invite code. The test then awaits the screen's RESULT_OK finish and opens
 * the team home, polling its adapter until a row for the new team exists. start() builds a fresh
 * LocalServerSession before each test and stop() tears it down, and the two helpers read the
 * server store and the adapter data.
 */
package web.client.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenrovio.im.R;

import com.fenrovio.base.LocalServerSession;

import localserver.Store;

import web.im.app.team.adapter.TeamAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Team screens against the local server: a team made on the create screen is listed on the team home. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    private Store.Team team(String name) {
        // The store's team list is read under the store's own lock, because the server can change
        // it from its own threads while the test polls.
        synchronized (session.server.store) {
            for (Store.Team t : session.server.store.teams) {
                if (name.equals(t.teamName)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Searches the adapter's data rather than the views, so it answers before rows are laid out.
     * It gives -1 while no adapter is set or no team has that name.
     */
    private static int rowOf(TeamHomeActivity home, String teamName) {
        TeamAdapter adapter = (TeamAdapter) home.mBinding.teamRv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getData().size(); i++) {
            if (teamName.equals(adapter.getData().get(i).getTeamName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aCreatedTeamIsStoredAndListedOnTheTeamHome() throws Exception {
        ActivityController<CreateTeamActivity> create = Robolectric.buildActivity(CreateTeamActivity.class).setup();
        create.get().mBinding.createTeamNameEdt.setText("Sales");
        create.get().mBinding.createTeamCodeEdt.setText("ab12");
        create.get().mBinding.btSave.performClick();

        LocalServerSession.waitFor("the team on the server", () -> team("Sales") != null);
        assertEquals(session.uid, team("Sales").ownerUid);
        assertEquals("ab12", team("Sales").inviteCode);
        // The screen may finish only after the server has answered, so the close is awaited rather
        // than checked at once.
        LocalServerSession.waitFor("the create screen to close", () -> create.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create.get()).getResultCode());

        TeamHomeActivity home = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        RecyclerView list = home.mBinding.teamRv;
        // the server lists the user's default team beside the new one
        LocalServerSession.waitFor("the team row", () -> rowOf(home, "Sales") >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the list lays its rows out
        // findViewByPosition returns only rows that have been laid out, which is why the looper is
        // idled first. startsWith allows extra text after the name in the row.
        TextView name = list.getLayoutManager().findViewByPosition(rowOf(home, "Sales")).findViewById(R.id.item_team_name_tv);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Sales"));
    }
}
