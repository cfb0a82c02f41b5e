/*
 * Lets a horizontal swipe inside the refresh layout reach its child instead of starting a pull.
 * Each gesture's start point is saved on ACTION_DOWN. Once a move passes the touch slop and is
 * more sideways than vertical, interception is turned off for the rest of that gesture. All other
 * cases fall through to SwipeRefreshLayout.
 */
package com.dorrerio.gygas.uis.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downY;
    private float downX;
    /**
     * Latched true for a sideways gesture so later moves skip the check; cleared on down, up or
     * cancel.
     */
    private boolean isDragging;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isDragging = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return false;
                }
                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);

                // With a slop of 8 px, a move of 20 px across and 5 px down counts as sideways; 20
                // across and 30 down goes on to the parent's own check.
                if (deltaX > touchSlop && deltaX > deltaY) {
                    // 如果X方向的位移大于TouchSlop，认为是左右滑动，此时不再传递事件
                    isDragging = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
