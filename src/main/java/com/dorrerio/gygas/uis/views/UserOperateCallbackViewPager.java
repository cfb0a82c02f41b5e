/*
 * Reports the start and end of a touch to one optional listener from dispatchTouchEvent, before
 * ViewPager's own handling sees the event.
 */
package com.dorrerio.gygas.uis.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells its listener when the user puts a finger on it (true) and lifts it
 * (false).
 */
public class UserOperateCallbackViewPager extends ViewPager {

    public interface UserOperateListener {
        void onUserOperate(boolean touching);
    }

    private UserOperateListener userOperateListener;

    public UserOperateCallbackViewPager(Context context) {
        super(context);
    }

    public UserOperateCallbackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserOperateListener(UserOperateListener listener) {
        this.userOperateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (userOperateListener != null) {
            // Hooking dispatch rather than onTouchEvent sees every event, including those a child
            // consumes. Only DOWN, UP and CANCEL are reported; extra pointers and moves produce no
            // call.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    userOperateListener.onUserOperate(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    userOperateListener.onUserOperate(false);
                    break;
            }
        }
        // The listener never changes how events are handled; every event goes on to ViewPager's
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }
}
