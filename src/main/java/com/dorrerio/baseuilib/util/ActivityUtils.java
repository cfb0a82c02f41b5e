/*
 * Static helper that starts an activity of the given class, adding the bundle's extras when it is
 * not null, with no custom transition.
 */
package com.dorrerio.baseuilib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void startActivity(Activity activity, Bundle bundle, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
