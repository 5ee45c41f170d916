/*
 * Starts a local server session for each test, opens the invite screen against it, and polls until
 * the screen has filled in what came back. It then compares the result with the server's store or
 * with the saved login. The session is created before the activity is built, since the activity's
 * requests go to it, and it is stopped after each test.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.Store;

/** Inviting friends: the screen shows the invite code of my default team. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * The local server for one test, created anew in each setup.
     */
    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void showsTheInviteCodeOfMyDefaultTeam() throws Exception {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InviteActivity.class)).setup().get();
        // The wait ends only once the text view holds at least one character, since the code
        // arrives from the server after setup returns.
        LocalServerSession.waitFor("the invite code", () -> activity.mBinding.inviteCodeTv.getText().length() > 0);
        // Takes the store's first team, and the next line checks that it belongs to the session
        // user.
        Store.Team team = session.server.store.teams.get(0);
        assertEquals(session.uid, team.ownerUid);
        assertEquals(team.inviteCode, activity.mBinding.inviteCodeTv.getText().toString());
    }

    @Test
    public void theInviteLinkCarriesANicknameWithASpace() throws Exception {
        LoginModel login = SpManager.getInstance().getLoginInfo();
        // The nickname is saved before the screen is built. The assertion expects its space
        // encoded as %20 at the end of the link, so "Ann Lee" becomes "&userName=Ann%20Lee".
        login.setNickname("Ann Lee");
        SpManager.getInstance().saveLoginInfo(login);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InviteActivity.class)).setup().get();
        LocalServerSession.waitFor("the invite link", () -> activity.shareUrl != null);
        assertTrue(activity.shareUrl, activity.shareUrl.endsWith("&userName=Ann%20Lee"));
    }
}
