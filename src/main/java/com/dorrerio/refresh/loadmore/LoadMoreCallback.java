package com.dorrerio.refresh.loadmore;

/**
 * Called by LoadMoreHelper when the next page is wanted (footer tapped or list scrolled to the end).
 */
public interface LoadMoreCallback {
    void onLoadMoreRequested();
}
