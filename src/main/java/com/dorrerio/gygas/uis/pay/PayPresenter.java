/*
 * Carries a payment from its amounts to the start of an SDK payment. submitPayment opens a
 * PayWayDialog, and the pay way chosen there triggers an order request to the server with the
 * amounts. The returned order is tagged with the pay way and gas number, then handed on the main
 * thread to the subclass's dispatchPay. attach must be called first, because every step goes
 * through withActivity or withView, which skip the work when nothing is attached. After release,
 * any late result is therefore dropped.
 */
package com.dorrerio.gygas.uis.pay;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.gygas.entities.PayOrderInfoEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.product.paylibrary.PayWay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PayPresenter implements PaymentView {
    /**
     * The current order request; starting a new one cancels this one if it is still running.
     */
    private Subscription subscription;
    /**
     * Created on first use and kept, so its listener is set only once.
     */
    private PayWayDialog payDialog;
    private BaseActivity activity;
    private PayView resultView;

    @Override
    public void attach(BaseActivity activity, PayView payView) {
        this.activity = activity;
        this.resultView = payView;
    }

    @Override
    public void submitPayment(final String gasNum, final int meterType, final String month, final String recordTime, final BigDecimal counts, final BigDecimal ljf) {
        // Does nothing unless an activity is attached.
        withActivity(activity -> showPayDialog(gasNum, meterType, month, recordTime, counts, ljf, activity));
    }

    private void showPayDialog(String gasNum, int meterType, String month, String recordTime, BigDecimal counts, BigDecimal ljf, BaseActivity activity) {
        if (payDialog == null) {
            payDialog = new PayWayDialog(activity);
            // The dialog reports the chosen way and the order data back to requestPayOrder.
            payDialog.setPayWayListener(this::requestPayOrder);
        }
        payDialog.showWithOrder(gasNum, meterType, month, recordTime, counts, ljf);
    }

    private void requestPayOrder(final PayWay way, final String gasNum, final int meterType, final String month,
                                 final String recordTime, final BigDecimal counts, final BigDecimal ljf) {
        // A null way shows an error in the view and sends no request.
        if (way == null) {
            showError("没有选择支付方式");
            return;
        }
        // UnionPay is refused here, before any order is created, with an error shown in the view.
        if (PayWay.UNION_PAY == way) {
            showError("暂不支持银联支付");
            return;
        }
        final Map<String, String> paymentMap = new HashMap<>();
        // The payType value comes from the PayWay's getTongLianPayType.
        paymentMap.put("payType", way.getTongLianPayType());
        paymentMap.put("gasNum", gasNum);
        paymentMap.put("meterType", String.valueOf(meterType));
        paymentMap.put("month", month);
        paymentMap.put("recordTime", recordTime);
        // the total sent to the server includes the garbage fee
        paymentMap.put("counts", counts.add(ljf).toPlainString());
        // The fee is also sent on its own: for counts 100.50 and ljf 5, the map holds counts
        // "105.50" and ljf "5", with toPlainString keeping exponent notation out.
        paymentMap.put("ljf", ljf.toPlainString());
        final Observable<PayOrderInfoEntity> orderResultObservable = ApiClient.getInstance().getApiService()
                .payUnionOrder(paymentMap)
                .subscribeOn(Schedulers.io());
        // Does nothing if the activity was released in the meantime.
        withActivityArgs3(orderResultObservable, way, gasNum, this::subscribePayment);
    }

    private void subscribePayment(final BaseActivity activity,
                                  final Observable<PayOrderInfoEntity> orderResultObservable,
                                  final PayWay payWay,
                                  final String gasNum) {
        // The progress dialog is closed by hideLoading on success or by notifyError on failure.
        activity.showProgressDialog("请稍候...");
        // Cancelling the previous request keeps at most one order request active, so an earlier
        // request can no longer deliver its order.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // zip joins the order response with the pay way and gas number so that applyPayInfo gets
        // all three together; results arrive on the main thread, and bindLifecycle ties the
        // subscription to the activity.
        subscription = Observable.zip(orderResultObservable, Observable.just(payWay), Observable.just(gasNum), PayPresenter::applyPayInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(new ErrorHandlingSubscriber<PayOrderInfoEntity>() {
                    @Override
                    public void onNext(PayOrderInfoEntity payOrderInfoEntity) {
                        PayPresenter.this.hideLoading();
                        PayPresenter.this.dispatchPay(payOrderInfoEntity.getPayWay(), payOrderInfoEntity);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        // An error both closes the dialogs with a toast through the activity and
                        // shows the same message in the view.
                        PayPresenter.this.notifyError(ex.getErrorMessage());
                        PayPresenter.this.showError(ex.getErrorMessage());
                    }
                });
    }

    /**
     * Changes and returns the same order object instead of a copy.
     */
    private static PayOrderInfoEntity applyPayInfo(PayOrderInfoEntity payInfoEntity, PayWay payWay, String gasNum) {
        payInfoEntity.setPayWay(payWay);
        payInfoEntity.setGasNum(gasNum);
        return payInfoEntity;
    }

    /**
     * Called on the main thread with the tagged order; subclasses start the payment here.
     */
    protected abstract void dispatchPay(PayWay payWay, PayOrderInfoEntity payInfoEntity);

    public void onPaySuccess() {
        withView(PayView::onPaySuccess);
    }

    private static void showMessage(String message, PayView payView) {
        payView.showError(message);
    }

    public void showError(String message) {
        withView(view -> showMessage(message, view));
    }

    public void onPayCancel() {
        withView(PayView::onPayCancel);
    }

    public void onPayFailed() {
        // A failure is reported to the view as onPayComplete, not as an error message.
        withView(PayView::onPayComplete);
    }

    @Override
    public void release() {
        if (payDialog != null && payDialog.isShowing()) {
            // Without its listener the dialog closes without reporting a missing pay way.
            payDialog.setPayWayListener(null);
            payDialog.dismiss();
        }
        // Clearing these fields turns withActivity and withView into no-ops for any result that
        // arrives later.
        payDialog = null;
        resultView = null;
        activity = null;
    }

    protected void hideLoading() {
        withActivity(BaseActivity::dismissDialogs);
    }

    protected void notifyError(String message) {
        withActivity((activity) -> hideLoadingAndToast(message, activity));
    }

    private static void hideLoadingAndToast(String message, BaseActivity activity) {
        activity.dismissDialogs();
        activity.showToast(message);
    }

    /**
     * Every activity-bound step passes this guard; when no activity is attached the block is
     * skipped, not queued.
     */
    protected void withActivity(final Action<BaseActivity> block) {
        if (activity == null) {
            return;
        }
        block.invoke(activity);
    }

    /**
     * The same guard with one, two or three extra arguments, so method references get the activity
     * as their first parameter.
     */
    protected <A> void withActivityArg(final A arg1, final BiAction<BaseActivity, A> block) {
        if (activity == null) {
            return;
        }
        block.invoke(activity, arg1);
    }

    protected <A, B> void withActivityArgs(final A arg1, final B arg2, final TriAction<BaseActivity, A, B> block) {
        if (activity == null) {
            return;
        }
        block.invoke(activity, arg1, arg2);
    }

    protected <A, B, C> void withActivityArgs3(final A arg1, final B arg2, final C arg3, final QuadAction<BaseActivity, A,
            B, C> block) {
        if (activity == null) {
            return;
        }
        block.invoke(activity, arg1, arg2, arg3);
    }

    /**
     * The same guard for the result view.
     */
    protected void withView(final Action<PayView> block) {
        if (resultView == null) {
            return;
        }
        block.invoke(resultView);
    }

    /**
     * One small functional interface per argument count, taken by the with methods above.
     */
    @FunctionalInterface
    public interface Action<T> {
        void invoke(T value);
    }

    @FunctionalInterface
    public interface BiAction<T, A> {
        void invoke(T value1, A value2);
    }

    @FunctionalInterface
    public interface TriAction<T, A, B> {
        void invoke(T value1, A value2, B value3);
    }

    @FunctionalInterface
    public interface QuadAction<T, A, B, C> {
        void invoke(T value1, A value2, B value3, C value4);
    }

}
