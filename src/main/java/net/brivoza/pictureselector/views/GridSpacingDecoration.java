/*
 * Splits a 2 dp gap between three columns so each cell loses the same width, and puts the gap
 * above every row but the first.
 */
package net.brivoza.pictureselector.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of the 3-column image grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPAN_COUNT = 3;
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        spacing = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A negative position means the view has no adapter position, and then it gets no offsets.
        if (position < 0) return;
        int column = position % SPAN_COUNT;
        // E.g. spacing 6: column 0 gets left 0 and right 4, column 1 gets 2 and 2, column 2 gets 4
        // and 0, so each cell loses 4 and each gap is 6.
        outRect.left = column * spacing / SPAN_COUNT;
        outRect.right = spacing - (column + 1) * spacing / SPAN_COUNT;
        outRect.top = position >= SPAN_COUNT ? spacing : 0;
    }
}
