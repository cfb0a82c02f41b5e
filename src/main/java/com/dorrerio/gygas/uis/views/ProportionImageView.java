/*
 * Keeps the height tied to the measured width at 9/16 of it.
 */
package com.dorrerio.gygas.uis.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose height follows its width at 16:9.
 */
public class ProportionImageView extends AppCompatImageView {
    private static final float RATIO = 9f / 16f;

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height the parent offers is ignored and replaced by an exact width × 9/16, truncated
        // by the int cast: a width of 1080 gives 607.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY));
    }
}
