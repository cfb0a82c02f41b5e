/*
 * Starts a payment for a chosen pay way and then polls the order status until a final result
 * arrives. Alipay and WeChat first open the outside app with the order's data. Every pay way then
 * calls queryOrderStatus with first set to true, which resets the poll state and shows a waiting
 * dialog. Each still-pending result calls queryOrderStatus again, and that call replaces the
 * previous subscription. The poll ends on a final status, on an error left after retries, after
 * five minutes, or when startTimeout has been called and a later query returns pending. The fields
 * stopped, startTime, timeoutAt, lastQueryTime and querySubscription are shared by these steps and
 * are guarded by the presenter's monitor.
 */
package com.dorrerio.gygas.uis.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.gygas.entities.PayOrderInfoEntity;
import com.dorrerio.gygas.entities.QueryOrderStatusEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.product.paylibrary.PayWay;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 发起支付并轮询订单支付状态
 */
public class PayPresenter2 extends PayPresenter {

    private boolean stopped;
    private Subscription querySubscription;
    private long startTime, lastQueryTime;
    private long timeoutAt;
    private IWXAPI wxApi;

    @Override
    protected void dispatchPay(PayWay payWay, PayOrderInfoEntity payOrder) {
        // Passes the private overload, which also takes a BaseActivity, to withActivityArgs.
        withActivityArgs(payWay, payOrder, this::dispatchPay);
    }

    /**
     * A pay way other than these three cases does nothing.
     */
    private void dispatchPay(BaseActivity activity,
                             PayWay payWay,
                             PayOrderInfoEntity payOrder) {
        switch (payWay) {
            case ALI_PAY:
                /* 通过qrcode字段跳转支付宝 */
                payByAlipay(payOrder);
                break;
            case WECHAT_PAY:
                payByWechat(payOrder);
                break;
            case UNION_PAY:
                payByUnionPay(payOrder);
                break;
        }
    }

    @Override
    public void release() {
        // Polling is stopped first, which also hides the loading dialog, before the superclass
        // releases.
        stopPolling();
        wxApi = null;
        super.release();
    }

    private void payByAlipay(PayOrderInfoEntity payOrder) {
        withActivityArg(payOrder, this::launchAlipay);
    }

    private void launchAlipay(BaseActivity activity,
                              PayOrderInfoEntity payOrder) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The pay info is URL-encoded so that characters such as & or = in it stay inside the
            // qrcode parameter.
            Uri uri = Uri.parse(String.format("alipays://platformapi/startapp?saId=10000007&qrcode=%s",
                    URLEncoder.encode(payOrder.getPayinfo(), "UTF-8")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // A null result means no installed app handles this URI, so an error is shown in place
            // of an ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                showError("还没有安装支付宝");
            } else {
                activity.startActivity(intent);
                queryOrderStatus(payOrder.getGasNum(), payOrder.getTrxid(), null, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("启动支付宝异常");
        }
    }

    private void payByWechat(PayOrderInfoEntity payOrder) {
        withActivityArg(payOrder, this::launchWechatMiniProgram);
    }

    /**
     * 跳转微信小程序
     */
    private void launchWechatMiniProgram(BaseActivity activity, PayOrderInfoEntity payOrder) {
        try {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            if (wxApi.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
                /* 固定小程序的原始ID */
                request.userName = "YOUR_MINI_PROGRAM_ID";
                request.path = payOrder.getPath();
                request.miniprogramType = 0;
                wxApi.sendReq(request);
                // Example: for the path "pages/pay?gasNum=1&outTradeNo=AB12", the query is
                // "gasNum=1&outTradeNo=AB12" and outTradeNo becomes "AB12". With no "?", indexOf
                // gives -1, so the whole path is scanned. A pair that does not split into exactly
                // two non-empty parts is skipped.
                String query = payOrder.getPath().substring(payOrder.getPath().indexOf("?") + 1);
                String outTradeNo = null;
                for (String arg : query.split("&")) {
                    if (!TextUtils.isEmpty(arg)) {
                        String[] strings = arg.split("=");
                        if (strings.length == 2 && !TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[1])) {
                            if (TextUtils.equals("outTradeNo", strings[0])) {
                                outTradeNo = strings[1];
                                break;
                            }
                        }
                    }
                }
                // outTradeNo stays null if the path has no such pair, and it is then sent as an
                // empty string.
                queryOrderStatus(payOrder.getGasNum(), null, outTradeNo, true);
            } else {
                showError("还没有安装微信");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("启动微信异常");
        }
    }

    private void payByUnionPay(PayOrderInfoEntity payOrder) {
        // No app is opened here; the order is polled by gas number only.
        queryOrderStatus(payOrder.getGasNum(), null, null, true);
    }

    /**
     * Only the first call after a poll starts records the time. A new first query or stopPolling
     * resets the value to 0.
     */
    public synchronized void startTimeout() {
        if (timeoutAt == 0) {
            timeoutAt = System.currentTimeMillis();
        }
    }

    private synchronized void queryOrderStatus(String gasNum, String trxid, String outTradeNo, boolean first) {
        // A new poll first cancels any older one. stopPolling sets stopped to true, so stopped is
        // cleared again afterward.
        if (first) {
            stopPolling();
            stopped = false;
            startTime = System.currentTimeMillis();
            timeoutAt = 0;
            withActivity(PayPresenter2::showWaiting);
        } else {
            // 5 * 60 * 1000 = 300000 ms, which is five minutes since the first query.
            if (System.currentTimeMillis() - startTime > 5 * 60 * 1000L) {
                onPayFailed();
                stopPolling();
                return;
            }
            // replace=true drops the old subscription but keeps stopped and the loading dialog
            // unchanged.
            cancelQuery(true);
        }
        // A follow-up call does not resubscribe once the poll has been stopped, for example by
        // release or by a final result.
        if (stopped) {
            return;
        }

        // Stamped when the query is scheduled and compared with timeoutAt in handleQueryResult.
        lastQueryTime = System.currentTimeMillis();
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("trxid", trxid == null ? "" : trxid);
        arg.put("outTradeNo", outTradeNo == null ? "" : outTradeNo);
        arg.put("gasNum", gasNum == null ? "" : gasNum);
        withActivityArgs(arg, first, this::subscribeQuery);
    }

    private static void showWaiting(BaseActivity activity) {
        activity.showProgressDialog("请稍候...");
    }

    private void subscribeQuery(BaseActivity activity, HashMap<String, Object> arg, Boolean first) {
        // The first query waits 8 s to give the payment time, and later ones wait 2 s. Network
        // errors are retried after 2, 4 and 6 s. A fourth error reaches handleError. Results are
        // mapped to PayResult and delivered on the main thread while the activity lifecycle
        // allows.
        querySubscription = Observable.just(arg)
                .subscribeOn(Schedulers.trampoline())
                .delay(first ? 8000L : 2000L, TimeUnit.MILLISECONDS)
                .flatMap(PayPresenter2::buildQueryObservable)
                .subscribeOn(Schedulers.trampoline())
                .retryWhen(new RetryWithDelay(new int[]{2000, 4000, 6000}, TimeUnit.MILLISECONDS))
                .map(TradeStatusCode::resolve)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(new ErrorHandlingSubscriber<PayResult>() {
                    @Override
                    public void onNext(PayResult result) {
                        handleQueryResult(result);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        // An error left after all retries ends the poll as a failure.
                        notifyError(ex.getErrorMessage());
                        onPayFailed();
                        stopPolling();
                    }
                });
    }

    /**
     * Each value was put in the map as a String by queryOrderStatus, so the casts match.
     */
    private static Observable<QueryOrderStatusEntity> buildQueryObservable(HashMap<String, Object> arg) {
        return ApiClient.getInstance()
                .getApiService()
                .checkOrderPayStatus((String) arg.get("trxid"),
                        (String) arg.get("outTradeNo"),
                        (String) arg.get("gasNum"))
                .subscribeOn(Schedulers.io());
    }

    private void stopPolling() {
        cancelQuery(false);
    }

    /**
     * The status strings come from TradeStatusCode.resolve. A status not listed here leaves the
     * poll without a next query.
     */
    private void handleQueryResult(PayResult result) {
        switch (result.getStatus()) {
            case "PAY_SUCCESS":
                /* 支付成功 */
                onPaySuccess();
                stopPolling();
                break;
            case "PAY_FAILURE":
                /* 支付失败 */
                showError(result.getMessage());
                stopPolling();
                break;
            case "PAY_CANCEL":
                /* 已被撤销 */
                onPayCancel();
                stopPolling();
                break;
            case "PAY_ON_CONFIRM":
            case "PAY_WAIT_RESULT":
                // t == 0 means startTimeout has not been called during this poll. Example:
                // startTimeout at time 100 and a query scheduled at 105 ends as a failure. A query
                // scheduled at 95 polls once more.
                long t = timeoutAt;
                if (t != 0 && lastQueryTime > t) {
                    /* 请求超时 */
                    onPayFailed();
                    stopPolling();
                    break;
                }
                // The next query uses the ids from the server response, not the ones the poll
                // started with.
                queryOrderStatus(result.getEntity().getGasNum(),
                        result.getEntity().getTrxid(),
                        result.getEntity().getOutTradeNo(),
                        false);
                break;
        }
    }

    /**
     * replace=false also ends the poll: it blocks further queries, clears the timeout and hides
     * loading.
     */
    private synchronized void cancelQuery(boolean replace) {
        if (querySubscription != null && !querySubscription.isUnsubscribed()) {
            querySubscription.unsubscribe();
            querySubscription = null;
        }
        if (!replace) {
            stopped = true;
            timeoutAt = 0;
            hideLoading();
        }
    }
}
