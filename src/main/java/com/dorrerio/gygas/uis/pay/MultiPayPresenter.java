/*
 * Completes a payment once PayPresenter has an order. It picks the Alipay, WeChat or UnionPay
 * helper from the pay way and starts that flow with the order's data. Each helper is created on
 * first use and kept until release. Results come back by three routes: Alipay through a
 * WeakHandler message to onMessage, WeChat through an EventBus event to onWxPayResult, and
 * UnionPay through an Intent passed to handleUnionPayIntent. Each route hands this presenter to
 * the helper's handleResult as its PayResultListener, whose methods forward to the base class's
 * view callbacks.
 */
package com.dorrerio.gygas.uis.pay;

import android.content.Intent;
import android.os.Message;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.callback.MessageListener;
import com.dorrerio.baseuilib.util.WeakHandler;
import com.dorrerio.gygas.entities.PayOrderInfoEntity;
import com.product.paylibrary.PayResultListener;
import com.product.paylibrary.PayWay;
import com.product.paylibrary.alipay.AliPayHelper;
import com.product.paylibrary.unionpay.UnionPayHelper;
import com.product.paylibrary.wechat.PayResultEvent;
import com.product.paylibrary.wechat.WxPayHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultiPayPresenter extends PayPresenter implements MessageListener, PayResultListener {
    private AliPayHelper aliPayHelper;
    private WxPayHelper wxPayHelper;
    private UnionPayHelper unionPayHelper;

    @Override
    protected void dispatchPay(final PayWay payWay, final PayOrderInfoEntity payInfoEntity) {
        // payByWay runs only while an activity is attached; after release this call does nothing.
        withActivityArgs(payWay, payInfoEntity, this::payByWay);
    }

    private void payByWay(final BaseActivity activity, final PayWay payWay, final PayOrderInfoEntity payInfoEntity) {
        switch (payWay) {
            case ALI_PAY:
                startAliPay(activity, payInfoEntity);
                break;
            case WECHAT_PAY:
                startWxPay(activity, payInfoEntity);
                break;
            case UNION_PAY:
                startUnionPay(activity, payInfoEntity);
                break;
            // Any other pay way is ignored, and no callback reaches the view.
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Each helper that was created is released and its field cleared, so a later payment
        // builds a new one.
        if (aliPayHelper != null) {
            aliPayHelper.release();
            aliPayHelper = null;
        }
        // Unregistering means no WeChat event reaches this presenter after release.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (wxPayHelper != null) {
            wxPayHelper.release();
            wxPayHelper = null;
        }
        if (unionPayHelper != null) {
            unionPayHelper.release();
            unionPayHelper = null;
        }
        // The base release runs last and clears the dialog, the view and the activity.
        super.release();
    }

    private void startAliPay(final BaseActivity activity, final PayOrderInfoEntity payInfoEntity) {
        if (aliPayHelper == null) {
            // The WeakHandler delivers the helper's messages to onMessage on this presenter.
            aliPayHelper = new AliPayHelper(activity, new WeakHandler(this));
        }
        // The helper keeps the activity it was created with; later payments reuse it until
        // release.
        aliPayHelper.pay(payInfoEntity.getSign());
    }

    private void startWxPay(final BaseActivity activity, final PayOrderInfoEntity payInfoEntity) {
        if (wxPayHelper == null) {
            wxPayHelper = new WxPayHelper(activity);
        }
        // the WeChat result arrives as an EventBus event
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The WeChat part of the order is turned into JSON with Gson before it is handed to the
        // helper.
        wxPayHelper.pay(new com.google.gson.Gson().toJson(payInfoEntity.getWxPayInfo()));
    }

    private void startUnionPay(final BaseActivity activity, final PayOrderInfoEntity payInfoEntity) {
        if (unionPayHelper == null) {
            unionPayHelper = new UnionPayHelper();
        }
        // The UnionPay helper receives the activity on each call instead of at creation.
        unionPayHelper.pay(activity, payInfoEntity.getUnionPayTn(), "00");
    }

    /**
     * Passes a result Intent to the UnionPay helper, and does nothing if no UnionPay payment was
     * started since the last release.
     */
    public void handleUnionPayIntent(Intent data) {
        if (unionPayHelper == null) {
            return;
        }
        unionPayHelper.handleResult(data, this);
    }

    @Override
    public void onMessage(Message msg) {
        // Messages that arrive after release, when the helper is null, are dropped.
        if (aliPayHelper == null) {
            return;
        }
        // Only messages whose what is 1 are handled, and their obj is cast to a Map before being
        // passed on; other messages are ignored.
        if (msg.what == 1) {
            Map params = (Map) msg.obj;
            aliPayHelper.handleResult(params, this);
        }
    }

    @Subscribe
    public void onWxPayResult(PayResultEvent event) {
        if (wxPayHelper == null) {
            return;
        }
        if (event != null) {
            wxPayHelper.handleResult(event, this);
        }
    }

    @Override
    public void onSuccess(PayWay payWay) {
        onPaySuccess();
    }

    @Override
    public void onError(PayWay payWay, String message) {
        showError(message);
    }

    @Override
    public void onCancel(PayWay payWay) {
        onPayCancel();
    }

    @Override
    public void onFailure(PayWay payWay) {
        // A failure reaches the view as onPayComplete, through onPayFailed.
        onPayFailed();
    }
}
