/*
 * Full-width picker of a payment method that holds one order's details. Callers open it with
 * showWithOrder, which stores the order and clears the previous choice, and plain show throws.
 * Clicking Alipay, WeChat or UnionPay records that PayWay and dismisses the dialog. The listener
 * is called from dismiss, so every dismissal reports the order, and one without a click reports a
 * null PayWay.
 */
package com.dorrerio.gygas.uis.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrerio.gygas.R;
import com.product.paylibrary.PayWay;

import java.math.BigDecimal;

public class PayWayDialog extends Dialog {

    public interface PayWayListener {

        /**
         * 支付宝、微信、银联，支付方式点击，在{@link PayWayDialog#dismiss()}调用
         */
        void onPayWayClick(PayWay payWay, String gasNum, int meterType, String month, String recordTime, BigDecimal counts, BigDecimal ljf);
    }

    private PayWayListener listener;

    private String gasNum;
    private int meterType;
    private String month;
    private String recordTime;
    private BigDecimal counts;
    private BigDecimal ljf;
    private PayWay payWay;

    public PayWayDialog(Context context) {
        // The width is set to match the parent after the content view exists, and the height wraps
        // the content.
        super(context, R.style.AvatarTransDialog);
        setContentView(R.layout.view_pay_interface);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clicks are bound here, before the first display, using views from the layout set in the
        // constructor.
        bindClicks();
    }

    /**
     * Don't use, use {@link #showWithOrder(String, int, String, String, BigDecimal, BigDecimal)}
     */
    @Deprecated
    @Override
    public void show() {
        // Blocks opening without order data. showWithOrder uses super.show to bypass this.
        throw new IllegalStateException("请使用 show(String, int, String, String, BigDecimal, BigDecimal) 方法");
    }

    /**
     * Synchronized with choosePayWay and dismiss on the dialog's monitor, so order fields and the
     * choice are not read half-written.
     */
    public synchronized void showWithOrder(String gasNum, int meterType, String month, String recordTime, BigDecimal counts, BigDecimal ljf) {
        this.gasNum = gasNum;
        this.meterType = meterType;
        this.month = month;
        this.recordTime = recordTime;
        this.counts = counts;
        this.ljf = ljf;
        // Clears the choice left from an earlier showing.
        this.payWay = null;
        super.show();
    }

    /**
     * 绑定支付宝、微信、银联点击事件
     */
    private void bindClicks() {
        /* 支付宝 */
        findViewById(R.id.tv_ali_pay).setOnClickListener(this::onAliClick);
        /* 微信 */
        findViewById(R.id.tv_we_chat).setOnClickListener(this::onWechatClick);
        /* 银联 */
        findViewById(R.id.tv_union_pay).setOnClickListener(this::onUnionClick);
    }

    /**
     * 支付宝点击
     */
    private void onAliClick(View view) {
        choosePayWay(PayWay.ALI_PAY);
    }

    /**
     * 微信点击
     */
    private void onWechatClick(View view) {
        choosePayWay(PayWay.WECHAT_PAY);
    }

    /**
     * 银联点击
     */
    private void onUnionClick(View view) {
        choosePayWay(PayWay.UNION_PAY);
    }

    /**
     * 支付方式点击，会导致dialog消失
     */
    private synchronized void choosePayWay(PayWay payWay) {
        this.payWay = payWay;
        dismiss();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dismiss() {
        // Runs on every dismissal, including a cancel, which goes through dismiss. The listener is
        // called before the dialog closes.
        if (listener != null) {
            listener.onPayWayClick(payWay, gasNum, meterType, month, recordTime, counts, ljf);
        }
        super.dismiss();
    }

    /**
     * 设置支付宝、微信、银联点击监听
     */
    public void setPayWayListener(PayWayListener listener) {
        this.listener = listener;
    }
}
