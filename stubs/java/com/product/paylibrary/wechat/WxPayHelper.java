/*
 * Stand-in for com.product.paylibrary.wechat.WxPayHelper (not the real library). It hands the
 * order to the served WeChat open SDK (PayReq via IWXAPI.sendReq); when the request cannot be
 * sent (WeChat absent) it posts an unpaid PayResultEvent.
 */
package com.product.paylibrary.wechat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.product.paylibrary.PayResultListener;
import com.product.paylibrary.PayWay;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class WxPayHelper {
    private Context context;
    private IWXAPI api;

    public WxPayHelper(Context context) {
        this.context = context;
    }

    /** json: the order's wxPayInfo map (appid, partnerid, prepayid, package, noncestr, timestamp, sign). */
    public void pay(String json) {
        Map<String, String> info = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        PayReq req = new PayReq();
        if (info != null) {
            req.appId = info.get("appid");
            req.partnerId = info.get("partnerid");
            req.prepayId = info.get("prepayid");
            req.packageValue = info.get("package");
            req.nonceStr = info.get("noncestr");
            req.timeStamp = info.get("timestamp");
            req.sign = info.get("sign");
        }
        api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            EventBus.getDefault().post(new PayResultEvent(BaseResp.ErrCode.ERR_UNSUPPORT, "还没有安装微信"));
        }
    }

    public void handleResult(PayResultEvent event, PayResultListener listener) {
        if (event == null || listener == null) {
            return;
        }
        if (event.getErrCode() == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess(PayWay.WECHAT_PAY);
        } else if (event.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(PayWay.WECHAT_PAY);
        } else {
            listener.onError(PayWay.WECHAT_PAY, event.getErrStr());
        }
    }

    public void release() {
        if (api != null) {
            api.detach();
            api = null;
        }
        context = null;
    }
}
