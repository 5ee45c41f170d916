/*
 * Supplies the ViewPager2 pages of group applications for one group, with one page per tab title.
 * Each page is a GroupApplyListFragment for that group.
 */
package web.client.library.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import web.app.lib.chat.fragment.GroupApplyListFragment;

public class GroupAidPageAdapter extends FragmentStateAdapter {

    public Fragment[] fragments;
    public String groupId;

    public GroupAidPageAdapter(@NonNull FragmentActivity fragmentActivity, String[] mTabTitles, String groupId) {
        super(fragmentActivity);
        // Only the number of titles is used: it fixes the page count, and the titles themselves
        // are not kept.
        fragments = new Fragment[mTabTitles.length];
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each position's fragment is built once and cached, so repeated requests for a position
        // return the same instance.
        if (fragments[position] == null) {
            // The first page lists type 1 applications and every later page lists type 2.
            int type = position == 0 ? 1 : 2;
            fragments[position] = GroupApplyListFragment.newInstance(groupId, type);
        }
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.length;
    }
}
