// Stand-in for me.imid.swipebacklayout (SwipeBackLayout library), not the real library.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {

    /**
     * The real library makes the window translucent so the screen below shows while swiping; the
     * stand-in leaves the window as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
    }
}
