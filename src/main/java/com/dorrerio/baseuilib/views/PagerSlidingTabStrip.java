/*
 * Keeps a row of TextView tabs in step with a ViewPager: setViewPager hooks a page listener and
 * builds one tab per adapter page, and each tab tap selects its page. The listener stores the
 * current position and scroll offset, which onDraw uses to slide the indicator between tabs, while
 * text colours change only when a page is selected. Page events go on to the listener given to
 * setOnPageChangeListener after the strip has updated itself.
 */
package com.dorrerio.baseuilib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager with an indicator under the selected tab, an underline and
 * optional dividers. Tapping a tab shows its page; page changes go on to the listener set.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * ITEM_WARP: each tab as wide as its title; ITEM_MATCH: the tabs share the width equally.
     */
    public enum TabAddWay {
        ITEM_WARP, ITEM_MATCH
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private TabAddWay tabAddWay = TabAddWay.ITEM_WARP;

    /**
     * Index of the page at the indicator's left side, with currentPositionOffset the fraction,
     * from 0 up to below 1, scrolled toward the next page.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int textColor = Color.DKGRAY;
    private int selectedTextColor = Color.BLUE;
    private int indicatorColor = Color.BLUE;
    private int underlineColor = Color.LTGRAY;
    private int indicatorHeight = 4;
    private int underlineHeight = 2;
    private boolean drawDivider = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to at least the strip's width, which the ITEM_MATCH
        // weights need to share.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator, underline and dividers are all
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
        invalidate();
    }

    /**
     * Read only while building tabs, so a change takes effect on the next notifyDataSetChanged.
     */
    public void setTabAddWay(TabAddWay tabAddWay) {
        this.tabAddWay = tabAddWay;
    }

    /**
     * Receives page events after the strip handles them; setting it replaces any earlier one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * The position is set before the tabs are built so the first colouring marks the pager's
     * current page. Call once per pager, since each call adds another listener to it.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter's count and titles; it needs a pager set first and
     * should run again after the adapter's pages change.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // ITEM_MATCH gives each tab zero width and weight 1, so four tabs on a 400-pixel strip
            // get 100 each; ITEM_WARP sizes each tab to its title plus 16dp of padding on each
            // side.
            LinearLayout.LayoutParams params = tabAddWay == TabAddWay.ITEM_MATCH
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        updateTabStyles();
    }

    /**
     * Only the tab at currentPosition gets selectedTextColor; this runs on selection and on colour
     * changes, not while scrolling.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row and is drawn before the indicator, so the
        // indicator covers it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend of the two tabs' edges: at offset 0.25 with the current tab at 0 to
            // 100 and the next at 100 to 250, the indicator spans 25 to 137.5.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        if (drawDivider) {
            paint.setColor(underlineColor);
            // Dividers keep a quarter of the height clear above and below, e.g. 12 to 36 on a
            // 48-pixel strip, and sit one pixel wide at each tab's right edge except the last.
            int dividerPadding = height / 4;
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only position and offset change here, so the indicator moves while the text colours
            // wait for onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
