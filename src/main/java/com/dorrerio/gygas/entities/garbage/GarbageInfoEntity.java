/*
 * Wraps a GarbageDataEntity and adds small checks on its raw string fields. The ljf text is parsed
 * as a decimal to decide whether a positive price exists and to format it, and any non-numeric
 * text counts as no price. The xcajrq text is parsed as a date-time to decide whether that moment
 * has passed.
 */
package com.dorrerio.gygas.entities.garbage;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class GarbageInfoEntity {

    /**
     * May be null if never set; getData returns it as it is.
     */
    private GarbageDataEntity data;

    public GarbageDataEntity getData() {
        return data;
    }

    public void setData(GarbageDataEntity data) {
        this.data = data;
    }

    public static class GarbageDataEntity {

        private String ljf;
        private String xcajrq;
        private int remindNumber;
        private String wulianBalance;

        public String getLjf() {
            return ljf;
        }

        public void setLjf(String ljf) {
            this.ljf = ljf;
        }

        public String getXcajrq() {
            return xcajrq;
        }

        public void setXcajrq(String xcajrq) {
            this.xcajrq = xcajrq;
        }

        public int getRemindNumber() {
            return remindNumber;
        }

        public void setRemindNumber(int remindNumber) {
            this.remindNumber = remindNumber;
        }

        /**
         * When remindAll is true the given number is ignored and the count becomes
         * Integer.MAX_VALUE; otherwise it is stored as given, so setRemind(3, false) stores 3.
         */
        public void setRemind(int remindNumber, boolean remindAll) {
            if (remindAll) {
                this.remindNumber = Integer.MAX_VALUE;
            } else {
                this.remindNumber = remindNumber;
            }
        }

        /**
         * Formats the price without exponent notation, so "1.5E+1" becomes "15"; a null, empty,
         * zero, negative or unparsable value gives "0".
         */
        public String getLjfNumber() {
            if (hasValidGarbagePrice()) {
                return new BigDecimal(this.ljf).toPlainString();
            }
            return "0";
        }

        public boolean hasValidGarbagePrice() {
            boolean result = false;
            try {
                // Empty text is rejected before parsing, and non-numeric text throws inside the
                // try, which leaves the result false. For example, "2.50" gives true, while "0"
                // and "abc" both give false.
                if (!TextUtils.isEmpty(this.ljf) && new BigDecimal(this.ljf).compareTo(new BigDecimal("0")) > 0) {
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        public boolean needRemindSecurityCheck() {
            // Starts at 0, so an empty or unparsable xcajrq makes the method return true.
            long securityCheckTime = 0;
            if (!TextUtils.isEmpty(xcajrq)) {
                // A new formatter is made on each call; text without the time part fails to parse
                // and falls back to 0.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    securityCheckTime = simpleDateFormat.parse(xcajrq).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return System.currentTimeMillis() > securityCheckTime;
        }

        public void setWulianBalance(String wulianBalance) {
            this.wulianBalance = wulianBalance;
        }

        public String getWulianBalance() {
            return wulianBalance;
        }

        public boolean needRemindGarbage() {
            // Returns true whatever the field values are.
            return true;
        }
    }
}
