/*
 * Unlike the library, which draws its own header and footer views, this stub reuses the platform
 * pull-down spinner and shows no load-more footer, so a running load is visible only through the
 * listener call.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout).
 * Takes one child. The pull-down gesture is the support library's SwipeRefreshLayout: when a
 * gesture ends with the spinner refreshing, onRefresh is called. Load-more: the first
 * RecyclerView / list / scroll view in the child is watched; when it has scrolled (or been laid
 * out) so that it can't scroll further down, onLoadmore is called (posted to the main thread),
 * unless load-more is off, a load is running, the "no more data" state is set or a refresh runs.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Fully qualified: inside this class the simple name is SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean loading;
    private boolean noMoreData;
    private View scrollTarget;

    private final Runnable loadmoreCheck = new Runnable() {
        @Override
        public void run() {
            if (enableLoadmore && !loading && !noMoreData && !isRefreshing() && loadmoreListener != null
                    && scrollTarget != null && hasContent() && !scrollTarget.canScrollVertically(1)) {
                loading = true;
                loadmoreListener.onLoadmore(SmartRefreshLayout.this);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(getChildCount() - 1);
        View found = findScrollable(child);
        scrollTarget = found != null ? found : child;
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    checkLoadmore();
                }
            });
        } else if (scrollTarget != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollTarget.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    checkLoadmore();
                }
            });
        }
        if (scrollTarget != child) {
            setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View c) {
                    return scrollTarget.canScrollVertically(-1);
                }
            });
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean hasContent() {
        return !(scrollTarget instanceof ViewGroup) || ((ViewGroup) scrollTarget).getChildCount() > 0;
    }

    private void checkLoadmore() {
        removeCallbacks(loadmoreCheck);
        post(loadmoreCheck);
    }

    /** Hands the touch on to SwipeRefreshLayout; a gesture that starts refreshing calls onRefresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return handled;
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void finishRefresh() {
        // Stops the spinner at once, while the library closes its header after a short animation
        // delay.
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        loading = false;
        // Only blocks further onLoadmore calls until resetNoMoreData; the library also shows a "no
        // more data" footer, which this stub lacks.
        noMoreData = true;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }
}
