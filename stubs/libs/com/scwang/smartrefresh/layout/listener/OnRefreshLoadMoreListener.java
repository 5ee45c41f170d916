// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; the served 2.x is built on the
// pre-AndroidX support library and does not load here): both callbacks. Implementers name them
// onRefresh / onLoadMore or, in the app's other spelling, q / n; the layout calls the first pair.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        q(refreshLayout);
    }

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        n(refreshLayout);
    }

    default void q(RefreshLayout refreshLayout) {
        throw new AbstractMethodError(getClass().getName() + " implements neither onRefresh nor q");
    }

    default void n(RefreshLayout refreshLayout) {
        throw new AbstractMethodError(getClass().getName() + " implements neither onLoadMore nor n");
    }
}
