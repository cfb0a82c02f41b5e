/*
 * Formats epoch-millisecond timestamps as date-time or date strings in three fixed patterns.
 */
package com.dorrerio.baseuilib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */

public class DateUtil {

    public static String formatDateTime(long timestamp) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads; it uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    public static String formatDateTimeDot(long timestamp) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
    }

}
