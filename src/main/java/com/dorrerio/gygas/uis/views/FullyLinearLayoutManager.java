/*
 * Lets a RecyclerView measure itself to the full size of its content. onMeasure measures every
 * adapter item through measureChild and sums the sizes along the scroll axis. It takes the
 * cross-axis size from the first item, and an EXACTLY spec from the parent overrides either
 * result.
 */
package com.dorrerio.gygas.uis.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FullyLinearLayoutManager";
    /**
     * Scratch array filled by measureChild with width at index 0 and height at index 1, margins
     * included; reused across items and across calls.
     */
    private int[] childSize = new int[2];


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // 纵向滑动的长度
        int height = 0;
        // 横向滑动的宽度
        int width = 0;

        // Each item is measured from its own view and the sizes are summed. The cross-axis size
        // comes from item 0 alone.
        for (int i = 0; i < getItemCount(); i++) {

            // Both specs are UNSPECIFIED, so wrap_content items get their natural size.
            measureChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // 判断是横向Linearlayout还是纵向Linearlayout
            if (getOrientation() == HORIZONTAL) {

                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // Only EXACTLY replaces the summed size; an AT_MOST limit is not applied, so three
        // vertical items of 300 px under an AT_MOST height of 500 still measure 900.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);

    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        try {
            // 用该位置的条目测量，结果含外边距
            View view = recycler.getViewForPosition(position);

            if (view != null) {
                // The cast assumes RecyclerView.LayoutParams; this manager's padding is subtracted
                // when forming each child's specs.
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                //把宽高设置进去
                view.measure(childWidthSpec, childHeightSpec);
                size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                size[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Hands the view back to the recycler for reuse once its size has been read.
                recycler.recycleView(view);
            }

        } catch (Exception e) {
            // On any exception size keeps the previous item's values, which onMeasure then counts
            // again for this position.
            e.printStackTrace();
        }


    }

    /**
     * The only constructor; it passes null to LinearLayoutManager and is protected, so instances
     * come from subclasses or this package.
     */
    protected FullyLinearLayoutManager() {
        super(null);
    }
}
