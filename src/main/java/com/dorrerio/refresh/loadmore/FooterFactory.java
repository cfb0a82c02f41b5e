package com.dorrerio.refresh.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the load-more footer row.
 */
public interface FooterFactory {

    Footer createFooter();

    interface Footer {
        /**
         * The footer's view, created on the first call.
         */
        View getView(ViewGroup parent);

        void showLoading();

        void showNormal();

        void showNoMore();
    }
}
