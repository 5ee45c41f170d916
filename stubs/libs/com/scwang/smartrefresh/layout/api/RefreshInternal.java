// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; the served 2.x is built on the
// pre-AndroidX support library and does not load here): a header or footer, with the callbacks under the
// names the app implements: g set up, s moving (percent of its height pulled), p released, a start of
// the refresh / load animation, e finished (returns the ms to keep showing it), m horizontal drag,
// o supports horizontal drag, i state changed.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void g(RefreshKernel kernel, int height, int maxDragHeight);

    void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void p(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void a(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int e(RefreshLayout refreshLayout, boolean success);

    void m(float percentX, int offsetX, int offsetMax);

    boolean o();

    void i(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
