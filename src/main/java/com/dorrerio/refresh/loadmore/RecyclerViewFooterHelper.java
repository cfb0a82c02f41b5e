/*
 * Connects the load-more footer and end-of-list detection to a RecyclerView. The footer goes in
 * only when the adapter already set is a RefreshAdapter, which then shows it after the data rows.
 */
package com.dorrerio.refresh.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerio.refresh.adapter.RefreshAdapter;

/**
 * Adds the load-more footer through the RecyclerView's RefreshAdapter and reports when the user
 * has scrolled down to the last row.
 */
public class RecyclerViewFooterHelper {

    public boolean addFooter(View target, FooterFactory.Footer footer, View.OnClickListener clickListener) {
        // Only the adapter type is checked; a target that is not a RecyclerView makes the cast
        // throw.
        RecyclerView recyclerView = (RecyclerView) target;
        if (!(recyclerView.getAdapter() instanceof RefreshAdapter)) {
            return false;
        }
        View footerView = footer.getView(recyclerView);
        // MATCH_PARENT width stretches the footer across the list, and WRAP_CONTENT height fits
        // its content.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(clickListener);
        ((RefreshAdapter) recyclerView.getAdapter()).setFooterView(footerView);
        return true;
    }

    public void setOnScrollBottomListener(View target, final OnScrollBottomListener listener) {
        ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll counts, so the layout pass (dy 0) starts no load.
                if (dy > 0 && isLastRowVisible(recyclerView)) {
                    listener.onScrollBottom();
                }
            }
        });
    }

    /**
     * Linear layouts, including GridLayoutManager, which extends LinearLayoutManager, compare the
     * last visible position with the item count, so the footer row itself counts. Any other layout
     * manager falls back to whether the list can still scroll down.
     */
    private boolean isLastRowVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // With 20 data rows plus the footer, this is true once position 20 is on screen, even
            // partly.
            return last == layoutManager.getItemCount() - 1;
        }
        return !recyclerView.canScrollVertically(1);
    }
}
