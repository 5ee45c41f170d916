/*
 * A vertical layout that inflates a tab strip over a ViewPager. When its context is a
 * FragmentActivity, it fills the pager with the friend, group and subset fragments at positions 0,
 * 1 and 2 and links the tabs to the pager. onMeasure turns any height that is not exact into the
 * screen height, so the pager gets a usable size inside a parent that leaves the height open.
 */
package com.fenrovio.imsdk.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.databinding.ViewTabLinearLayoutBinding;
import com.fenrovio.imsdk.contact.fragment.ContactTabFriendFragment;
import com.fenrovio.imsdk.contact.fragment.ContactTabGroupFragment;
import com.fenrovio.imsdk.contact.fragment.ContactTabSubsetFragment;

/**
 * The contacts screen's body (item_frg_contact_rv): tabs for friends, groups and subsets over a
 * pager holding the three tab fragments.
 */
public class ViewTabLinearLayout extends LinearLayout {

    private final ViewTabLinearLayoutBinding binding;

    public ViewTabLinearLayout(Context context) {
        this(context, null);
    }

    public ViewTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the parent attaches the layout's children directly to this
        // LinearLayout.
        binding = ViewTabLinearLayoutBinding.inflate(LayoutInflater.from(context), this);
        // The order of this array sets the tab order and must match the positions in getItem; its
        // length is the page count.
        String[] titles = {context.getString(R.string.contact_tab_friend),
                context.getString(R.string.contact_tab_group), context.getString(R.string.contact_tab_subset)};
        // With any other Context no adapter is set, and the tab strip stays empty.
        if (context instanceof FragmentActivity) {
            // A limit equal to the page count keeps all three fragments alive once they are made,
            // so switching tabs does not recreate them.
            binding.vp.setOffscreenPageLimit(titles.length);
            // The activity's fragment manager owns these fragments. With
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
            // state.
            binding.vp.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(),
                    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    if (position == 0) {
                        return ContactTabFriendFragment.newInstance(position);
                    }
                    if (position == 1) {
                        return ContactTabGroupFragment.newInstance(position);
                    }
                    // Any position other than 0 or 1 gives the subset fragment; with three pages,
                    // that is position 2.
                    return ContactTabSubsetFragment.newInstance(position);
                }

                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
            // Called after setAdapter, so the tab layout builds one tab per page and takes each
            // title from getPageTitle.
            binding.tabLayout.setupWithViewPager(binding.vp);
        }
    }

    /**
     * A pager can't measure its own height, and the list row holding this view leaves it open:
     * it then takes the screen's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an AT_MOST or UNSPECIFIED height on a display 2340 pixels tall becomes
        // EXACTLY 2340. An EXACTLY spec from the parent passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
