/*
 * Base fragment for a paged, pull-to-refresh list. initViews resets the page, wires the views,
 * divider, layout manager and adapters, then starts a refresh half a second later. The load-more
 * helper calls onLoadMore for a refresh (page 0) and onLoadMoreRequested for the next page, and
 * both end in loadData. Subclasses report the outcome through finishLoading, which rolls the page
 * back on failure and stops the helper's indicators. pageIndex is the shared state that ties these
 * calls together.
 */
package com.dorrerio.baseuilib.fragment;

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
 * Items pass through three adapters: createAdapter's result, wrapped by WrapperAdapter, wrapped by
 * RefreshAdapter. Only the outermost is set on the RecyclerView and gets click events.
 */
public abstract class ListFragment<T> extends BaseFragment implements RefreshAdapter.OnItemClickListener, LoadMoreCallback, LoadMoreHelper.LoadMoreListener {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected com.dorrerio.refresh.loadmore.LoadMoreHelper loadMoreHelper;

    protected MultiItemAdapter<T> adapter;
    protected WrapperAdapter wrapperAdapter;
    protected RefreshAdapter refreshAdapter;

    /**
     * Zero-based page of the last requested load; resetPage, onLoadMoreRequested and finishLoading
     * move it.
     */
    protected int pageIndex;
    /**
     * Only its size is read here, in finishLoading, to decide the at-bottom state.
     */
    protected List<T> items = new ArrayList<>();

    protected void resetPage() {
        pageIndex = 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        resetPage();
        initList(savedInstanceState);
    }

    protected void initList(Bundle savedInstanceState) {

        // find views
        refreshLayout = findView(R.id.pre_layout_refresh);
        recyclerView = findView(R.id.pre_rc_list);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // divider
        if (isDividerEnabled())
            addDivider();

        // layout manager
        recyclerView.setLayoutManager(createLayoutManager());

        // adapter
        initAdapters();
        refreshAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(refreshAdapter);

        // load more helper
        loadMoreHelper = new com.dorrerio.refresh.loadmore.LoadMoreHelper(refreshLayout);
        loadMoreHelper.setLoadMoreListener(this);
        loadMoreHelper.setLoadMoreCallback(this);

        // start refresh after 500ms
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreHelper.startRefresh();
            }
        }, 500);
    }

    /**
     * add divider
     */
    protected void addDivider() {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(entity.mContext)
                .color(getResources().getColor(R.color.black_divider))
                .sizeResId(R.dimen.spacing_divider)
                .build());
    }

    /**
     * create layout manager. default: linear
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(entity.mContext);
    }

    private void initAdapters() {
        adapter = createAdapter();
        initWrapperAdapter();
        initRefreshAdapter();
    }

    private void initWrapperAdapter() {
        wrapperAdapter = new WrapperAdapter<>(adapter);
        // The empty view is inflated from getItemLayoutId with recyclerView as parent only for
        // layout params; it is not attached here.
        wrapperAdapter.setEmptyView(entity.getInflater().inflate(getItemLayoutId(), recyclerView, false));
    }

    private void initRefreshAdapter() {
        refreshAdapter = new RefreshAdapter(wrapperAdapter);
    }

    /**
     * onLoadMore: triggered when refresh
     */
    @Override
    public void onLoadMore() {
        resetPage();
        loadData(pageIndex);
    }

    /**
     * loadMore: triggered when load more
     */
    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: the page advances before loading, so from page 0 this requests page 1.
        loadData(++pageIndex);
    }

    public void autoRefresh() {
        if (loadMoreHelper != null) {
            loadMoreHelper.startRefresh();
        }
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * load data by page
     */
    protected abstract void loadData(int page);

    /**
     * is divider enabled? default: true
     */
    protected boolean isDividerEnabled() {
        return true;
    }

    /**
     * get item layout id
     */
    protected abstract int getItemLayoutId();

    /**
     * create the adapter instance
     */
    protected abstract MultiItemAdapter<T> createAdapter();

    /**
     * On failure a load-more step is undone: pageIndex 2 drops back to 1, so the next
     * onLoadMoreRequested asks for page 2 again; a failed refresh at page 0 stays at 0.
     */
    protected void finishLoading(boolean succeed) {
        // Captured before the rollback, so a failed load of page 1 still counts as load-more even
        // though pageIndex returns to 0.
        boolean wasLoadMore = pageIndex > 0;
        if (!succeed) {
            if (pageIndex > 0) {
                pageIndex--;
            }
        }
        // finish refresh and load more
        loadMoreHelper.stopRefresh();
        // At-bottom is set only when items holds at least 15 entries.
        loadMoreHelper.setAtBottom(items.size() >= 15);
        // Only load-more calls finish the load-more state; a refresh ends with stopRefresh alone.
        if (wasLoadMore) {
            loadMoreHelper.loadMoreComplete(true);
        }
    }

}
