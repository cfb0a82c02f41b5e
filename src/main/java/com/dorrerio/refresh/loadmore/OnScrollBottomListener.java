package com.dorrerio.refresh.loadmore;

/**
 * Told when the scroll view has reached its last row.
 */
public interface OnScrollBottomListener {
    void onScrollBottom();
}
