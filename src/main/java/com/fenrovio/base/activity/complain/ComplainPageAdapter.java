/*
 * Supplies the two complaint pages to a ViewPager2. Fragments are created lazily on first request
 * and cached in an array sized from the title array. Position 0 gets a SystemComplainFragment and
 * every other position a ServerComplainFragment, and each is built from the same id and type.
 */
package com.fenrovio.base.activity.complain;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ComplainPageAdapter extends FragmentStateAdapter {
    public Fragment[] fragments;
    public String complainId;
    public String complainType;

    public ComplainPageAdapter(@NonNull FragmentActivity fragmentActivity, String[] title, String id,String type) {
        super(fragmentActivity);
        // Only the length of the titles is used here; it fixes both the page count and the cache
        // size.
        fragments = new Fragment[title.length];
        complainId = id;
        complainType = type;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the cached fragment if this position already has one, and otherwise creates it
        // once and stores it.
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = SystemComplainFragment.newInstance(complainId,complainType);
            } else {
                fragments[position] = ServerComplainFragment.newInstance(complainId,complainType);
            }
        }
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        // With the two titles passed in by ComplainActivity this returns 2.
        return fragments == null ? 0 : fragments.length;
    }
}
