/*
 * Hosts the complaint screen as two tabbed pages over a ViewPager2, and passes the caller's target
 * id and type through to both pages. The static start method stores "id" and "type" as intent
 * extras, and initView reads them back to build the page adapter. A TabLayoutMediator labels each
 * tab from the same title array the adapter is sized by. A tab-selection listener and
 * setTabTextStyle keep the selected tab's label bold and the others normal.
 */
package com.fenrovio.base.activity.complain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.databinding.ActivityComplainBinding;

public class ComplainActivity extends BaseActivity<ActivityComplainBinding> {

    public ComplainPageAdapter pageAdapter;

    /**
     * The key names "id" and "type" must match the ones initView reads back.
     */
    public static void start(Context context, String id,String type) {
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.complainVp);
        // The order of this array decides the page order: index 0 is the system page and index 1
        // is the server page in ComplainPageAdapter, and the mediator labels tabs by the same
        // index.
        String[] title = {getString(R.string.system_complaints), getString(R.string.server_complaints)};
        String type = getIntent().getStringExtra("type");
        String id = getIntent().getStringExtra("id");

        // The adapter sizes its page count from this array, so two titles give two pages.
        pageAdapter = new ComplainPageAdapter(this, title,id,type );
        mBinding.flActionBar.tvCenterTitle.setText(R.string.complaints_and_support);
        mBinding.complainVp.setAdapter(pageAdapter);
        // attach() links the tab strip to the pager and creates one tab per adapter item; the
        // strategy labels tab N with title[N].
        TabLayoutMediator layoutMediator = new TabLayoutMediator(mBinding.complainTab, mBinding.complainVp, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(title[position]);
            }
        });
        layoutMediator.attach();

        // Selecting a tab rebuilds its label in bold and the tab being left in normal weight;
        // reselecting the same tab changes nothing.
        mBinding.complainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered after the first tab is already selected, so it never styles
        // that tab; tab 0 is bolded here by hand so the start state matches later selections.
        String firstTitle = title[0];
        SpannableString text = new SpannableString(firstTitle);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, firstTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mBinding.complainTab.getTabAt(0).setText(text);
    }

    // 设置Tab文字样式
    public final void setTabTextStyle(TabLayout.Tab tab, boolean selected) {
        // Rebuilds the label from the tab's plain current text, which drops any earlier span, then
        // trims it and spans the chosen weight over the whole length. For "Server", selected gives
        // a bold span over characters 0 to 6.
        String tabText = tab.getText().toString().trim();
        SpannableString spanText = new SpannableString(tabText);
        StyleSpan styleSpan = selected ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL);
        spanText.setSpan(styleSpan, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tab.setText(spanText);
    }
}
