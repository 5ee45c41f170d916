package web.client.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenrovio.im.R;

import com.fenrovio.base.LocalServerSession;

import localserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        synchronized (session.server.store) {
            for (Store.Team t : session.server.store.teams) {
                if (name.equals(t.teamName)) {
                    return t;
                }
            }
            return null;
        }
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
        LocalServerSession.waitFor("the create screen to close", () -> create.get().isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(create.get()).getResultCode());

        TeamHomeActivity home = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        RecyclerView list = home.mBinding.teamRv;
        LocalServerSession.waitFor("the team row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.item_team_name_tv);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Sales"));
    }
}
