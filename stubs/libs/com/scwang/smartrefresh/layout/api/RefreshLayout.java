// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; the served 2.x is built on the
// pre-AndroidX support library and does not load here): the layout as the app drives it: x finish refresh,
// s finish load-more, w finish load-more with no more data, q start a refresh, h / c enable refresh /
// load-more, L / J / M set the refresh / load-more / both listeners, N set the footer.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout x();

    RefreshLayout s();

    RefreshLayout w();

    boolean q();

    RefreshLayout h(boolean enabled);

    RefreshLayout c(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout L(OnRefreshListener listener);

    RefreshLayout J(OnLoadMoreListener listener);

    RefreshLayout M(OnRefreshLoadMoreListener listener);

    RefreshLayout N(RefreshFooter footer);
}
