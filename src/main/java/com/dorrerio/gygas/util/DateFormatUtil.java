/*
 * Reformats date strings from the server into display forms and formats the current time, building
 * new SimpleDateFormat objects on each call in the default locale and time zone. Each reformatting
 * method returns an empty string for null or empty input. When the input cannot be parsed, it
 * hands the input back unchanged, so callers always have something to show.
 */
package com.dorrerio.gygas.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static String formatToDotDate(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return "";
        }
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outFmt = new SimpleDateFormat("yyyy.MM.dd");
            // Parsing is lenient and reads only a leading match, so trailing text is ignored and
            // out-of-range fields roll over instead of failing.
            return outFmt.format(inFmt.parse(orgDate));
        } catch (Exception e) {
            return orgDate;
        }
    }

    public static String formatNow(String format) {
        // A null or empty pattern falls back to the full timestamp pattern; an invalid pattern
        // makes SimpleDateFormat throw, and nothing here catches it.
        if (format == null || "".equals(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String formatToChineseDate(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return "";
        }
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outFmt = new SimpleDateFormat("yyyy年MM月dd日");
            return outFmt.format(inFmt.parse(orgDate));
        } catch (Exception e) {
            return orgDate;
        }
    }

    public static String formatToYearMonth(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return "";
        }
        try {
            // Input is six digits, year then month; with lenient parsing a month of 13 becomes
            // January of the following year.
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat outFmt = new SimpleDateFormat("yyyy.MM");
            return outFmt.format(inFmt.parse(orgDate));
        } catch (Exception e) {
            return orgDate;
        }
    }

    public static String formatToChineseYearMonth(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return "";
        }
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat outFmt = new SimpleDateFormat("yyyy年MM月");
            return outFmt.format(inFmt.parse(orgDate));
        } catch (Exception e) {
            return orgDate;
        }
    }

    public static String formatToMonthOnly(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return "";
        }
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat outFmt = new SimpleDateFormat("MM月");
            return outFmt.format(inFmt.parse(orgDate));
        } catch (Exception e) {
            return orgDate;
        }
    }
}
