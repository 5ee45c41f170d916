/*
 * Shows a piece of text passed in by the caller in a scrollable text view. The static start method
 * puts the text under the "content" extra, and initView reads it back from the launching intent
 * and displays it.
 */
package com.fenrovio.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;

import com.fenrovio.base.databinding.ActivityScanTextBinding;

public class ScanTextActivity extends BaseActivity<ActivityScanTextBinding> {

    public String content;

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, ScanTextActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The text view gets a scrolling movement method, so text taller than the view scrolls
        // inside it.
        setViewNavigationHeight(mBinding.getRoot());
        mBinding.textTv.setMovementMethod(ScrollingMovementMethod.getInstance()); // 允许滚动
        content = getIntent().getStringExtra("content");
        mBinding.textTv.setText(content);
    }

    @Override
    public void onEvent() {

    }
}
