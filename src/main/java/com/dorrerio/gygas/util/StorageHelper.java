/*
 * Returns the external storage root as an absolute path when it is mounted for reading and
 * writing, otherwise an empty string.
 */
package com.dorrerio.gygas.util;

import android.content.Context;
import android.os.Environment;

public class StorageHelper {
    /**
     * 获取SD卡路径
     */
    public static String getExternalStoragePath(Context context) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {  //可以读写
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // An empty string, not null, means storage is missing or read-only, so callers must check
        // for emptiness.
        return "";
    }

}
