/*
 * A contract for a payment presenter: attach an activity and result view, submit one payment's
 * amounts, then release.
 */
package com.dorrerio.gygas.uis.pay;

import com.dorrerio.baseuilib.activities.BaseActivity;

import java.math.BigDecimal;

public interface PaymentView {

    void attach(BaseActivity activity, PayView payView);

    void submitPayment(String gasNum, int meterType, String month, String recordTime, BigDecimal counts, BigDecimal ljf);

    default void submitPaymentAmounts(String gasNum, int meterType, String month, String recordTime, String counts, String ljf) {
        // Converts the string amounts to BigDecimal first, so a null or non-numeric string throws
        // before submitPayment runs.
        this.submitPayment(gasNum, meterType, month, recordTime, new BigDecimal(counts), new BigDecimal(ljf));
    }

    void release();
}
