/*
 * Stand-in for com.product.paylibrary.alipay.AliPayHelper (not the real library). The Alipay SDK is
 * not served, so pay() never pays: it answers at once with an unpaid result (resultStatus 4000).
 */
package com.product.paylibrary.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.product.paylibrary.PayResultListener;
import com.product.paylibrary.PayWay;

import java.util.HashMap;
import java.util.Map;

public class AliPayHelper {
    private Activity activity;
    private Handler handler;

    public AliPayHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Posts Message{what=1, obj=result map} to the handler, as payV2 would. */
    public void pay(String orderInfo) {
        if (handler == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝支付不可用");
        result.put("result", "");
        Message message = Message.obtain(handler, 1, result);
        handler.sendMessage(message);
    }

    public void handleResult(Map result, PayResultListener listener) {
        if (listener == null) {
            return;
        }
        String status = result == null ? null : (String) result.get("resultStatus");
        String memo = result == null ? null : (String) result.get("memo");
        if (TextUtils.equals(status, "9000")) {
            listener.onSuccess(PayWay.ALI_PAY);
        } else if (TextUtils.equals(status, "6001")) {
            listener.onCancel(PayWay.ALI_PAY);
        } else if (TextUtils.equals(status, "8000") || TextUtils.equals(status, "6004")) {
            listener.onFailure(PayWay.ALI_PAY);
        } else {
            listener.onError(PayWay.ALI_PAY, memo);
        }
    }

    public void release() {
        activity = null;
        handler = null;
    }
}
