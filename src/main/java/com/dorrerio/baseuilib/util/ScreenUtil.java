/*
 * Converts dp and sp to pixels and reads the screen width in pixels.
 */
package com.dorrerio.baseuilib.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * 计算相关
 */

public class ScreenUtil {

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static int getScreenWidth(Context context) {
        return getWindowManager(context).getDefaultDisplay().getWidth();
    }

    public static int dpToPx(float value) {
        // Uses the system display metrics, not a Context's, and adds 0.5 before truncating so the
        // value rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float value) {
        // Same rounding with scaledDensity, which also follows the user's font-size setting.
        return (int) (value * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
