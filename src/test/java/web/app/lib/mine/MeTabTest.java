/*
 * Puts the Me tab and then the Discover tab into a bare host activity and clicks their rows one by
 * one. Each click must start the screen paired with that row. The test then builds that screen
 * from the started intent to show that it opens. A MineSession is created before and stopped after
 * each test, so the screens have a local server and a signed-in account.
 */
package web.app.lib.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenrovio.base.activity.QrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.app.lib.mine.activity.AboutUsActivity;
import web.app.lib.mine.activity.BlackListActivity;
import web.app.lib.mine.activity.CollectListActivity;
import web.app.lib.mine.activity.LanguageSelectActivity;
import web.app.lib.mine.activity.ModifyPersonalInfoActivity;
import web.app.lib.mine.activity.PrivacySettingActivity;
import web.app.lib.mine.activity.SecurityActivity;
import web.app.lib.mine.activity.SignInActivity;
import web.app.lib.mine.activity.SystemSettingActivity;
import web.x5qxfe1x.libbau90ep.fragment.DiscoverFragment;
import web.x5qxfe1x.libbau90ep.fragment.MineFragment;

/** The Me tab opens each of the mine screens; the Discover tab opens sign-in and favourites. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Fresh for each test, so no server state carries over between tests.
     */
    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Row ids and screen classes pair by position: the first id must open
        // ModifyPersonalInfoActivity and the last QrCodeActivity, eight of each.
        opens(MineFragment.newInstance(),
                new int[]{R.id.fragment_me_avatar, R.id.fragment_me_blacklist_tv, R.id.fragment_me_security_tv,
                        R.id.fragment_me_system_tv, R.id.fragment_me_multi_ll, R.id.fragment_me_privacy_tv, R.id.fragment_me_about_ll, R.id.fragment_me_qr_iv},
                ModifyPersonalInfoActivity.class, BlackListActivity.class, SecurityActivity.class,
                SystemSettingActivity.class, LanguageSelectActivity.class, PrivacySettingActivity.class, AboutUsActivity.class, QrCodeActivity.class);
    }

    @Test
    public void discoverOpensSignInAndFavourites() {
        opens(DiscoverFragment.newInstance(), new int[]{R.id.discover_sign_in_card, R.id.discover_collect_row},
                SignInActivity.class, CollectListActivity.class);
    }

    /**
     * The loop indexes rows and screens with the same i, so screens must be at least as long as
     * rows.
     */
    private static void opens(Fragment tab, int[] rows, Class<?>... screens) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so requireView has a view to search on the first
        // pass.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        for (int i = 0; i < rows.length; i++) {
            tab.requireView().findViewById(rows[i]).performClick();
            // Takes the next started intent off the host's queue, so each click is matched with
            // the activity it started.
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Setting up the screen with the real intent fails the test if that screen cannot
            // start from it.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), opened).setup();
        }
    }
}
