package com.dorrerio.baseuilib.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * The number with the given count of decimals, e.g. format(12.5, 2) gives "12.50".
     */
    public static String format(double number, int decimals) {
        return String.format(Locale.CHINA, "%." + decimals + "f", number);
    }
}
