/*
 * Helpers for letting a cell span the full row width. attachSpanLookup wraps a GridLayoutManager's
 * SpanSizeLookup, so a callback decides each position's span and can fall back on the original
 * lookup. setFullSpan marks a holder full-span in a staggered grid.
 */
package com.dorrerio.baseuilib.adapter.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class GridSpanHelper {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager gridLayoutManager, final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, int position);
    }

    public static void attachSpanLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeCallback spanSizeCallback) {
        // The inner adapter is told of the attach first, so any lookup it installs is the one
        // captured as the original below.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before it is replaced, so the callback can still delegate to it.
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeCallback.getSpanSize(gridLayoutManager,originalSpanSizeLookup,position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        // StaggeredGridLayout
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params carry a full-span flag; other layout managers and
        // null params are left untouched.
        if (layoutParams != null
                && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp
                    = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }
}
