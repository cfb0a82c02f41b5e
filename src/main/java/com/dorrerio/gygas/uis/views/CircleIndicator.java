/*
 * Draws one dot per real page of a ViewPager whose adapter has a padding page at each end, with
 * the current dot filled. setViewPager stores the pager, maps its current item to a dot and
 * subscribes to page changes, and each change updates selected and redraws. The dot count is read
 * from the adapter on every call, so it follows the adapter's current count.
 */
package com.dorrerio.gygas.uis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for a looping pager (one extra page at each end): one dot per real page, the
 * current one filled.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Index of the filled dot, from 0 to the dot count minus one.
     */
    private int selected;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selected = toDot(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = toDot(position);
                invalidate();
            }
        });
        invalidate();
    }

    private int getDotCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        // Two adapter pages are padding, so they are subtracted; fewer than two pages gives zero
        // dots, not a negative count.
        return Math.max(0, viewPager.getAdapter().getCount() - 2);
    }

    private int toDot(int position) {
        int count = getDotCount();
        if (count == 0) {
            return 0;
        }
        // Page 1 maps to dot 0, and adding count keeps the result non-negative. With 4 dots, page
        // 0 gives ((-1 % 4) + 4) % 4 = 3, the last dot, and page 5 gives 0.
        return ((position - 1) % count + count) % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count == 0) {
            return;
        }
        // Sizes come from the view height: radius is a quarter of it, centres are 3 radii apart
        // and the row is centred. Height 40 with 3 dots gives radius 10, gap 30 and a first centre
        // at (width - 60) / 2.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float start = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            // The selected dot is opaque white; the others are white at half alpha.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
