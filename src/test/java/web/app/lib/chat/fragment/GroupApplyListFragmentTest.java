/*
 * Drives GroupApplyListFragment against a LocalServerSession: each test resets the OIM singleton,
 * logs in as the session user and opens that user's local store. ownersListWithBobsRequest seeds
 * the server with a group owned by the session user and one pending join request from another
 * account, then attaches the fragment and waits until the request is listed. The tests then
 * approve the request, feed the fragment verify results that must be ignored, or select all after
 * marking the row agreed.
 */
package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.owen.im.OIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import localserver.Store;
import web.app.lib.chat.api.GroupApplyListApi;
import web.app.lib.chat.api.GroupApplyVerifyApi;

/** A group owner's apply list shows a pending request to join; approving it makes the asker a member. */
@RunWith(RobolectricTestRunner.class)
public class GroupApplyListFragmentTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        Application app = ApplicationProvider.getApplicationContext();
        // Clearing the singleton makes getInstance build a fresh OIM, so state from an earlier
        // test's login does not carry over.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        OIM.getInstance().getConnectionManager().login(session.uid, session.token);
        LocalServerSession.openStore(session.uid);
    }

    @After
    public void stop() {
        // Stops the local server started in start, so the next test starts its own.
        session.stop();
    }

    /** Bob asks to join the owner's group "Hikers"; the owner's apply list shows it. */
    private GroupApplyListFragment ownersListWithBobsRequest() throws Exception {
        Store.Account bob = LocalServerSession.account(session.server, "bob", "Bob");
        Store.Group group = new Store.Group();
        group.groupId = "g1";
        group.groupName = "Hikers";
        group.ownerUid = session.uid;
        Store.Member owner = new Store.Member();
        owner.uid = session.uid;
        owner.role = 2;
        // The owner is the group's only member, so Bob is not a member before approval.
        group.members.put(owner.uid, owner);
        session.server.store.groups.put(group.groupId, group);
        Store.JoinRequest request = new Store.JoinRequest();
        request.memreqUuid = "r1";
        request.groupId = "g1";
        request.userUid = bob.uid;
        request.createTime = System.currentTimeMillis();
        session.server.store.joinRequests.add(request);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // Attaching with commitNow runs the fragment's lifecycle at once, which starts its request
        // for the apply list.
        GroupApplyListFragment fragment = GroupApplyListFragment.newInstance("", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // waitFor polls until the adapter has rows, since the list arrives from the local server
        // asynchronously.
        LocalServerSession.waitFor("the requests", () -> !fragment.adapter.getData().isEmpty());
        return fragment;
    }

    @Test
    public void approvingTheRequestMarksItPassedAndBobJoins() throws Exception {
        GroupApplyListFragment fragment = ownersListWithBobsRequest();
        // The row object is kept so its status can be watched after the verify result is applied
        // to it.
        GroupApplyListApi.Result.RecordsBean row = fragment.adapter.getData().get(0);

        // Approves request r1 of group g1; the test then waits for both the row's status and the
        // server's member list to change.
        fragment.submitVerify(true, Collections.singletonList(new GroupApplyVerifyApi.MemReq("g1", "r1")));

        // The row is taken as passed once its status becomes 4, and only then is Bob expected
        // among the group's active members.
        LocalServerSession.waitFor("the row marked passed", () -> row.getBeStatus() == 4);
        assertNotNull(Store.activeMember(session.server.store.group("g1"), row.getUserUid()));
    }

    /** A success for a row no longer listed, and one without a status, leave the list as it is. */
    @Test
    public void verifyResultsForAGoneRowOrWithoutStatusAreSkipped() throws Exception {
        GroupApplyListFragment fragment = ownersListWithBobsRequest();
        // r0 matches no listed row, and noStatus matches r1 but carries no status, so neither
        // result may change the list.
        GroupApplyVerifyApi.Result gone = new GroupApplyVerifyApi.Result();
        gone.setMemreqUuid("r0");
        gone.setResult(true);
        gone.setBeStatus("1");
        GroupApplyVerifyApi.Result noStatus = new GroupApplyVerifyApi.Result();
        noStatus.setMemreqUuid("r1");
        noStatus.setResult(true);

        fragment.applyVerifyResults(Arrays.asList(gone, noStatus));

        // The row keeps status 1, the value it was listed with before the results were applied.
        assertEquals(1, fragment.adapter.getData().get(0).getBeStatus());
    }

    /** Selecting all leaves out a request already agreed, so a batch answer does not send it again. */
    @Test
    public void selectAllLeavesOutAnAgreedRequest() throws Exception {
        GroupApplyListFragment fragment = ownersListWithBobsRequest();
        // A status of 4 marks the request as already agreed, so selectAll leaves it out and the
        // selection stays empty.
        fragment.adapter.getData().get(0).setBeStatus(4);

        fragment.adapter.selectAll();

        assertTrue(fragment.adapter.getSelectedItems().isEmpty());
    }
}
