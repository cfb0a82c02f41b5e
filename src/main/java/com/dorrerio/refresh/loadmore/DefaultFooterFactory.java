/*
 * Supplies the default footer, a centred grey TextView whose text the show methods switch among
 * three fixed strings.
 */
package com.dorrerio.refresh.loadmore;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A one-line text footer: normal, loading and no-more texts.
 */
public class DefaultFooterFactory implements FooterFactory {

    @Override
    public Footer createFooter() {
        // Each call returns a new footer with its own view, so two lists never share one.
        return new TextFooter();
    }

    static class TextFooter implements Footer {
        private TextView textView;
        /**
         * Kept apart from the view so that a state set before getView is applied when the view is
         * made.
         */
        private String text = "点击加载更多";

        @Override
        public View getView(ViewGroup parent) {
            // The view is built on the first call, and that same instance is returned afterwards
            // whatever parent is passed.
            if (textView == null) {
                textView = new TextView(parent.getContext());
                // 12dp of padding converted to pixels with the parent's display density, for
                // example 36px at density 3.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        parent.getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.GRAY);
                textView.setText(text);
            }
            return textView;
        }

        /**
         * Updates the visible text at once if the view exists; otherwise the text waits for
         * getView.
         */
        private void setText(String text) {
            this.text = text;
            if (textView != null) {
                textView.setText(text);
            }
        }

        @Override
        public void showLoading() {
            setText("正在加载…");
        }

        @Override
        public void showNormal() {
            setText("点击加载更多");
        }

        @Override
        public void showNoMore() {
            setText("没有更多了");
        }
    }
}
