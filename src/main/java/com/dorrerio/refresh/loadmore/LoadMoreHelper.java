/*
 * Adds pull-to-refresh and load-more behaviour to the scrolling child of a SwipeRefreshLayout,
 * which the constructor pulls out of the layout by reflection. A refresh gesture or startRefresh
 * calls the LoadMoreListener, while reaching the bottom of an AbsListView or RecyclerView, or
 * tapping the footer, calls the LoadMoreCallback. The footer is created and attached when
 * setAtBottom(true) is first called. The loading flag it shares with the scroll listener is set by
 * triggerLoadMore and cleared by loadMoreComplete or loadMoreFailed.
 */
package com.dorrerio.refresh.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public class LoadMoreHelper {
    private SwipeRefreshLayout refreshLayout;
    private View target;
    private LoadMoreListener loadMoreListener;
    private FooterFactory.Footer loadingHandle;

    /**
     * True from triggerLoadMore until loadMoreComplete or loadMoreFailed; while it is set,
     * reaching the bottom starts no second request.
     */
    private boolean loading = false;
    private boolean loadMoreEnabled = true;
    private boolean atBottom = false;
    /**
     * Holds what the footer helper returned, so a failed attach is tried again the next time
     * atBottom turns true.
     */
    private boolean attached = false;

    private LoadMoreCallback loadMoreCallback;

    private FooterFactory loader = new DefaultFooterFactory();
    private ListViewFooterHelper listViewHelper = new ListViewFooterHelper();
    private RecyclerViewFooterHelper recyclerViewHelper = new RecyclerViewFooterHelper();


    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    };


    private OnScrollBottomListener scrollListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom() {
            // Fires only when the list is at the bottom and no load is in flight, so repeated
            // scroll events during a request do not stack calls.
            if (loadMoreEnabled && atBottom && !isLoading()) {
                triggerLoadMore();
            }
        }
    };

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the footer starts a load without the bottom and in-flight checks that the
            // scroll path applies.
            triggerLoadMore();
        }
    };

    public LoadMoreHelper(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        findTargetView();
    }

    /**
     * Shows the spinner and then calls the listener directly, because setRefreshing(true) does not
     * go through refreshListener; does nothing until a listener is set.
     */
    public void startRefresh() {
        if (loadMoreListener != null) {
            refreshLayout.setRefreshing(true);
            loadMoreListener.onLoadMore();
        }
    }

    public void refresh() {
        startRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    private void findTargetView() {
        if (refreshLayout.getChildCount() <= 0) {
            throw new RuntimeException("SwipRefreshLayout has no child view");
        }

        //获取SwipeRefreshLayout的滚动视图
        try {
            Field field;
            // mTarget is a private field of SwipeRefreshLayout, looked up on that class so a
            // subclass finds it too. On any reflection failure, target stays null.
            field = SwipeRefreshLayout.class.getDeclaredField("mTarget");
            field.setAccessible(true);
            target = (View) field.get(refreshLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Repeated values are ignored. The footer is built and attached on the first change to true
     * while nothing is attached, using the list or recycler helper according to the target's type;
     * a null target or any other view type attaches nothing.
     */
    public void setAtBottom(boolean atBottom) {
        if (this.atBottom == atBottom)
            return;

        this.atBottom = atBottom;

        if (!attached && this.atBottom) {
            loadingHandle = loader.createFooter();
            if (target instanceof AbsListView) {
                attached = listViewHelper.addFooter(target, loadingHandle, clickListener);
                listViewHelper.setOnScrollBottomListener(target, scrollListener);
            } else if (target instanceof RecyclerView) {
                attached = recyclerViewHelper.addFooter(target, loadingHandle, clickListener);
                recyclerViewHelper.setOnScrollBottomListener(target, scrollListener);
            }
        }
    }

    /**
     * Needs loadingHandle, which only setAtBottom creates; the same holds for loadMoreComplete and
     * loadMoreFailed.
     */
    private void triggerLoadMore() {
        this.loading = true;
        loadingHandle.showLoading();

        if (loadMoreCallback != null) {
            loadMoreCallback.onLoadMoreRequested();
        }
    }

    /**
     * true puts the footer back into its normal state for the next load; false goes through
     * loadMoreFailed and shows the no-more state.
     */
    public void loadMoreComplete(boolean moreData) {
        this.loading = false;
        if (moreData) {
            loadingHandle.showNormal();
        } else {
            loadMoreFailed();
        }
    }

    public void loadMoreFailed() {
        this.loading = false;
        loadingHandle.showNoMore();
    }

    public boolean isLoading() {
        return loading;
    }

    public interface LoadMoreListener {
        /**
         * 刷新触发
         */
        void onLoadMore();
    }

}
