/*
 * Checks the bottom bar fragment's two listener callbacks and its badges. A listener records each
 * callback as text holding the tab's resource name. The sequence of another tab, the same tab
 * again, then a third tab must give a change, a reselect and a change. The badge test sets counts
 * both before and after the fragment is attached, then reads the badge views' text and visibility.
 */
package web.x5qxfe1x.libbau90ep.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.fenrovio.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bottom bar: tab changes, a second tap on the shown tab, and the badges. */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    @Test
    public void aChangeOfTabAndASecondTapAreToldApart() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavigationFragment navigation = new NavigationFragment();
        List<String> events = new ArrayList<>();
        navigation.setPageChangeListener(new NavigationFragment.PageChangeListener() {
            @Override
            public void onTabClicked(RadioGroup group, int checkedId) {
                events.add("reselect " + activity.getResources().getResourceEntryName(checkedId));
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                events.add("show " + activity.getResources().getResourceEntryName(checkedId));
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();

        activity.findViewById(R.id.rb_contact).performClick();
        // A tap on the tab that is already checked changes no check, so it must reach onTabClicked
        // and not onCheckedChanged.
        activity.findViewById(R.id.rb_contact).performClick();
        activity.findViewById(R.id.rb_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("show rb_contact", "reselect rb_contact", "show rb_msg"), events);
    }

    @Test
    public void badgesShowCountsCappedAt99AndHideAtZero() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavigationFragment navigation = new NavigationFragment();
        // The count is set before the fragment has views. The badge showing it after commitNow
        // proves the value was kept and applied once the views were created.
        navigation.updateUnreadCount(120);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();

        TextView unread = activity.findViewById(R.id.tv_msg_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Counts above 99 are capped, so 120 is shown as 99+.
        assertEquals("99+", unread.getText().toString());

        navigation.updateFriendApplyCount(2);
        // The contact badge shows the friend request count as given, so 2 shows as 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_contact_unread)).getText().toString());
        navigation.updateUnreadCount(0);
        assertEquals(View.GONE, unread.getVisibility());
    }
}
