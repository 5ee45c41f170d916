// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; the served 2.x is built on the
// pre-AndroidX support library and does not load here): how a header or footer moves; d = it slides in with
// the content.
package com.scwang.smartrefresh.layout.constant;

public final class SpinnerStyle {

    public static final SpinnerStyle d = new SpinnerStyle();

    private SpinnerStyle() {
    }
}
