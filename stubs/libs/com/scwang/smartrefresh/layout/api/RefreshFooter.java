// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; the served 2.x is built on the
// pre-AndroidX support library and does not load here): a load-more footer; setNoMoreData tells it whether there
// is no more data (returns whether it shows that).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
