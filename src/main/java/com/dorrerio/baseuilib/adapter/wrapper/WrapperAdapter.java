/*
 * Wraps another adapter to add an empty state. While an empty view is set and the inner adapter
 * has no items, it reports one row of a fixed view type and creates a holder around the empty
 * view. Otherwise count, types, holder creation and binding go to the inner adapter unchanged. In
 * grid and staggered layouts the empty row spans the full width.
 */
package com.dorrerio.baseuilib.adapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.util.GridSpanHelper;

public class WrapperAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View emptyView;
    private int emptyLayoutId;
    private RecyclerView.Adapter innerAdapter;

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * Example: with an empty view set, an inner count of 0 gives true and getItemCount returns 1,
     * while an inner count of 3 gives false and 3. With no view or layout id it is always false.
     */
    private boolean shouldShowEmpty() {
        if (emptyView == null && emptyLayoutId == 0) {
            return false;
        } else {
            return innerAdapter.getItemCount() == 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (shouldShowEmpty()) {
            // A set View takes precedence over a layout id; the layout-id path inflates a fresh
            // view for each holder.
            if (emptyView != null) {
                return CommonViewHolder.create(parent.getContext(), emptyView);
            } else {
                return CommonViewHolder.create(parent.getContext(), parent, emptyLayoutId);
            }
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid, the empty row takes all columns; otherwise the original lookup decides, or 1
        // if there was none.
        GridSpanHelper.attachSpanLookup(innerAdapter, recyclerView, new GridSpanHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, int position) {
                if(shouldShowEmpty()) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return originalSpanSizeLookup != null ? originalSpanSizeLookup.getSpanSize(position) : 1;
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // In staggered grids the empty row's holder is marked full-span once attached.
        if (shouldShowEmpty()) {
            GridSpanHelper.setFullSpan(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(shouldShowEmpty()) {
            // 空视图的类型
            return 0x7FFFFFFE;
        } else {
            return innerAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row needs no binding.
        if(shouldShowEmpty()) {

        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if(shouldShowEmpty()) {
            return 1;
        } else {
            return innerAdapter.getItemCount();
        }
    }

    /**
     * The empty state appears only once a view is set here; until then, with no layout id, every
     * call passes straight through.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
