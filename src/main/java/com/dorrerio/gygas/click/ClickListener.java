/*
 * Base click listener that drops any click arriving within 400 ms of the previous one and passes
 * every other click to onNoDoubleClick.
 */
package com.dorrerio.gygas.click;

import android.view.View;

public abstract class ClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    /**
     *
     * @return 刚才是否有过一次点击
     */
    public boolean isRapidClick() {
        long time = System.currentTimeMillis();
        // lastClickTime is updated even for dropped clicks, so taps at 0, 300 and 600 ms forward
        // only the first one: each gap is 300 ms, which is below 400.
        boolean result = (time - lastClickTime) < 400;
        lastClickTime = time;
        return result;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);
}
