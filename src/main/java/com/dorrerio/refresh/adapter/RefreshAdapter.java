/*
 * Wraps an inner adapter. Item count, view types, holder creation and binding pass through, and
 * one extra position is added when a footer view is set. Positions 0 to the inner count minus one
 * map one-to-one to the inner adapter, so no translation is needed, and the footer sits at the
 * position equal to the inner count. A click listener is set on each holder the inner adapter
 * creates. GridSpanHelper is used when attached and on each footer attach to give the footer the
 * full row width.
 */
package com.dorrerio.refresh.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerio.baseuilib.adapter.util.GridSpanHelper;

/**
 * Wraps an adapter, adds the load-more footer row after its rows and reports taps on its rows.
 * The footer is not an item: taps on it go to the footer's own listener only.
 */
public class RefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for the footer position; onCreateViewHolder recognises the footer only by
     * this value.
     */
    private static final int TYPE_FOOTER = 0x7FFFFFFD;

    public interface OnItemClickListener {
        void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * No observer is registered on the inner adapter here, so data changes reach the RecyclerView
     * only through notify calls on this wrapper, such as reset.
     */
    private RecyclerView.Adapter innerAdapter;
    private View footerView;
    private OnItemClickListener onItemClickListener;

    public RefreshAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // A full refresh, because adding or removing the footer changes the item count by one.
        notifyDataSetChanged();
    }

    /**
     * Drops the shown rows after the data list has been cleared.
     */
    public void reset() {
        // Counts are re-read from the inner adapter, so the shown rows shrink to its new size.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // With no footer there is no footer position. With a footer it is the position just after
        // the last inner row, for example 10 for 10 inner rows.
        return footerView != null && position == innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Every footer holder reuses the same view, and a view can have only one parent, so it
            // is detached from any previous parent first.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        final RecyclerView.ViewHolder holder = innerAdapter.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured, because the holder is
                // rebound to other rows. NO_POSITION (pending layout) and the footer are ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION && !isFooter(position)) {
                    onItemClickListener.onItemClick(RefreshAdapter.this, holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer view is already built, so only inner rows are bound.
        if (!isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The footer takes every column of a grid; other rows keep the inner adapter's spans.
        GridSpanHelper.attachSpanLookup(innerAdapter, recyclerView, new GridSpanHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, int position) {
                if (isFooter(position)) {
                    // The footer spans every column of the grid.
                    return gridLayoutManager.getSpanCount();
                }
                // Without an original lookup, each inner row is one span wide.
                return originalSpanSizeLookup != null ? originalSpanSizeLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The footer is recognised by its view; every other holder is forwarded to the inner
        // adapter.
        if (holder.itemView == footerView) {
            GridSpanHelper.setFullSpan(holder);
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }
}
