/*
 * Hosts a tabbed ViewPager2 of group requests, either across all groups or for one group when a
 * group id is passed. start opens the general view, while startForGroup adds the "groupId" extra;
 * that extra switches the title and is handed to GroupAidPageAdapter. Tab titles come from the
 * group_aid_tab array, and TabLayoutMediator binds them to pages. A selection listener rewrites
 * each tab's text with a bold or normal span, so only the selected tab appears bold.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenrovio.base.activity.BaseActivity;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupAidPageAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupAidBinding;

/**
 * 群申请列表页面
 */
public class GroupApplyListActivity extends BaseActivity<ActivityGroupAidBinding> {

    public GroupAidPageAdapter pageAdapter;
    public String groupId;

    /**
     * Rebuilds the tab text from its current characters, dropping any earlier span, then spans the
     * whole string. Because of the trim, leading or trailing spaces in an array entry are lost
     * after the first toggle.
     */
    private void setTabBold(TabLayout.Tab tab, boolean isSelected) {
        String title = tab.getText().toString().trim();
        SpannableString spannableString = new SpannableString(title);
        if (isSelected) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    0, title.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
                    0, title.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tab.setText(spannableString);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupApplyListActivity.class));
    }

    public static void startForGroup(Context context, String groupId) {
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        intent.putExtra("groupId", groupId);

        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.groupAidVp);
        // This is null when the screen is opened through start. TextUtils.isEmpty treats null and
        // "" alike, so both keep the notice title.
        groupId = getIntent().getStringExtra("groupId");
        setTitle(getString(R.string.group_notice_title));
        if (!TextUtils.isEmpty(groupId)) {
            setTitle(getString(R.string.group_apply_list_title));
        }

        final String[] tabs = getResources().getStringArray(R.array.group_aid_tab);
        // The adapter receives the same tabs array and the possibly null groupId.
        pageAdapter = new GroupAidPageAdapter(this, tabs, groupId);
        mBinding.groupAidVp.setAdapter(pageAdapter);
        // attach creates one tab per adapter page and selects the first one before the listener
        // below is registered, so that first selection fires no callback.
        new TabLayoutMediator(mBinding.groupAidTab, mBinding.groupAidVp, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabs[position]);
            }
        }).attach();
        mBinding.groupAidTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(GroupApplyListActivity.this, tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(GroupApplyListActivity.this, tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 is bolded by hand because its initial selection happened during attach, before the
        // listener existed. This step assumes the array has at least one entry.
        String firstTab = tabs[0];
        SpannableString spannableString = new SpannableString(firstTab);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, firstTab.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mBinding.groupAidTab.getTabAt(0).setText(spannableString);
    }

    @Override
    public void onEvent() {
    }

    /**
     * Forwards to the private setTabBold of the given activity; the listener always passes this
     * screen.
     */
    public static void updateTabStyle(GroupApplyListActivity activity, TabLayout.Tab tab, boolean isSelected) {
        activity.setTabBold(tab, isSelected);
    }

}
