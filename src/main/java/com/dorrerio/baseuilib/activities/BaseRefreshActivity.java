/*
 * Builds a pull-to-refresh list on top of the header and swipe-back bases. The subclass adapter is
 * wrapped in a WrapperAdapter that adds the empty view, then in a RefreshAdapter, and the refresh
 * layout is handed to LoadMoreHelper. The helper calls onLoadMore to reload page 0 and
 * onLoadMoreRequested to fetch the next page. Subclasses fetch in loadData, fill dataList and call
 * onLoadFinished, which rolls back the page on failure and updates the helper.
 */
package com.dorrerio.baseuilib.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.adapter.wrapper.WrapperAdapter;
import com.dorrerio.baseuilib.R;
import com.dorrerio.refresh.adapter.RefreshAdapter;
import com.dorrerio.refresh.loadmore.LoadMoreCallback;
import com.dorrerio.refresh.loadmore.LoadMoreHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新和加载更多的列表Activity基类
 */

public abstract class BaseRefreshActivity<T> extends BaseSwipeBackActivity implements RefreshAdapter.OnItemClickListener,
        LoadMoreCallback, LoadMoreHelper.LoadMoreListener {

    /**
     * Zero-based number of the page last requested; 0 means a full refresh.
     */
    protected int pageIndex;

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected MultiItemAdapter<T> itemAdapter;
    protected RefreshAdapter refreshAdapter;
    protected WrapperAdapter wrapperAdapter;

    /**
     * Filled by subclasses; here only its size is read, in onLoadFinished.
     */
    protected List<T> dataList = new ArrayList<>();

    protected LoadMoreHelper refreshHelper;

    protected abstract int getItemLayoutId();

    protected abstract MultiItemAdapter<T> createAdapter();

    protected void resetPageIndex() {
        pageIndex = 0;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // super builds the header first, and pageIndex is reset before any load can start.
        super.initContent(savedInstanceState);
        resetPageIndex();

        initRefreshViews(savedInstanceState);
    }

    protected void initRefreshViews(Bundle savedInstanceState) {
        refreshLayout = findView(R.id.pre_layout_refresh);
        recyclerView = findView(R.id.pre_rc_list);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        if (isDividerEnabled()) {
            addItemDivider();
        }
        recyclerView.setLayoutManager(createLayoutManager());

        initAdapters();

        refreshAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(refreshAdapter);

        refreshHelper = new LoadMoreHelper(refreshLayout);
        refreshHelper.setLoadMoreListener(this);
        refreshHelper.setLoadMoreCallback(this);

        // Posted to refreshLayout with a 500 ms delay, so the first refresh starts after
        // initContent has returned rather than inside it.
        if (isAutoRefresh()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHelper.startRefresh();
                }
            }, 500);
        }
    }

    protected boolean isDividerEnabled() {
        return true;
    }

    protected boolean isAutoRefresh() {
        return true;
    }

    protected void addItemDivider() {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(commonEntity.mContext)
                .color(getResources().getColor(R.color.black_divider))
                .sizeResId(R.dimen.spacing_divider)
                .build());
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(commonEntity.mContext);
    }

    /**
     * Order matters: each wrapper needs the adapter it wraps, so the item adapter comes first,
     * then WrapperAdapter, then RefreshAdapter.
     */
    private void initAdapters() {
        itemAdapter = createAdapter();
        initWrapperAdapter();
        initRefreshAdapter();
    }

    private void initWrapperAdapter() {
        wrapperAdapter = new WrapperAdapter(itemAdapter);
        // The view inflated from getItemLayoutId becomes the wrapper's empty view, shown while the
        // item adapter has no items.
        wrapperAdapter.setEmptyView(commonEntity.getInflater().inflate(getItemLayoutId(), recyclerView, false));
    }

    private void initRefreshAdapter() {
        refreshAdapter = new RefreshAdapter(wrapperAdapter);
    }

    /**
     * 用户下拉刷新
     */
    @Override
    public void onLoadMore() {
        resetPageIndex();
        loadData(pageIndex);
    }

    /**
     * 用户上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Incremented before loading; onLoadFinished steps it back if the load fails.
        pageIndex++;
        loadData(pageIndex);
    }

    protected abstract void loadData(int pageIndex);

    /**
     * Example: page 2 fails, so wasLoadMore is true, pageIndex drops back to 1, load-more is
     * marked complete, refresh stops and setAtBottom gets false. A page-0 refresh skips
     * loadMoreComplete. setAtBottom gets true only on success with at least 8 items in dataList.
     */
    protected void onLoadFinished(boolean isSuccess) {
        boolean wasLoadMore = pageIndex > 0;
        if (!isSuccess && pageIndex > 0)
            pageIndex--;
        if (wasLoadMore) {
            refreshHelper.loadMoreComplete(true);
        }
        refreshHelper.stopRefresh();
        refreshHelper.setAtBottom(isSuccess && dataList.size() >= 8);
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {

    }
}
