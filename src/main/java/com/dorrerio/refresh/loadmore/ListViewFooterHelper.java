/*
 * Connects the load-more footer and end-of-list detection to a ListView. addFooter reports through
 * its return value whether the target was a ListView.
 */
package com.dorrerio.refresh.loadmore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Adds the load-more footer to a ListView and reports when it is scrolled to the end.
 */
public class ListViewFooterHelper {

    public boolean addFooter(View target, FooterFactory.Footer footer, View.OnClickListener clickListener) {
        // Any other view is left untouched and reported with false.
        if (!(target instanceof ListView)) {
            return false;
        }
        ListView listView = (ListView) target;
        View footerView = footer.getView(listView);
        footerView.setOnClickListener(clickListener);
        listView.addFooterView(footerView);
        return true;
    }

    /**
     * setOnScrollListener holds one listener per list, so this replaces any scroll listener set
     * earlier. A target that is not an AbsListView makes the cast throw.
     */
    public void setOnScrollBottomListener(View target, final OnScrollBottomListener listener) {
        ((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on layout and on every scroll frame, so the listener may be
                // called many times while the end stays visible; an empty list never triggers it.
                // With 20 rows, first 15 and 5 visible, 15 + 5 >= 20 fires.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    listener.onScrollBottom();
                }
            }
        });
    }
}
