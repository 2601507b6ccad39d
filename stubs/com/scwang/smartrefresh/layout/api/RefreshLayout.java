package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/** Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (the members the app calls). */
public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    boolean isRefreshing();

    void finishRefresh();

    void finishLoadmore();

    /** Ends the load and stops further load-more until {@link #resetNoMoreData()}. */
    void finishLoadmoreWithNoMoreData();

    void resetNoMoreData();
}
