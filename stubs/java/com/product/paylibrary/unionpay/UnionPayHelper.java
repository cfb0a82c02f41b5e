/*
 * Stand-in for com.product.paylibrary.unionpay.UnionPayHelper (not the real library). The UnionPay
 * SDK is not served: pay() starts nothing, and handleResult reads the SDK's "pay_result" extra,
 * treating anything but success/cancel (or no result at all) as unpaid.
 */
package com.product.paylibrary.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.product.paylibrary.PayResultListener;
import com.product.paylibrary.PayWay;

public class UnionPayHelper {

    public void pay(Activity activity, String tn, String mode) {
        Log.w("UnionPayHelper", "UnionPay SDK not available; order " + tn + " not paid");
    }

    public void handleResult(Intent data, PayResultListener listener) {
        if (listener == null) {
            return;
        }
        String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            listener.onSuccess(PayWay.UNION_PAY);
        } else if ("cancel".equalsIgnoreCase(result)) {
            listener.onCancel(PayWay.UNION_PAY);
        } else if ("fail".equalsIgnoreCase(result)) {
            listener.onFailure(PayWay.UNION_PAY);
        } else {
            listener.onError(PayWay.UNION_PAY, "银联支付不可用");
        }
    }

    public void release() {
    }
}
