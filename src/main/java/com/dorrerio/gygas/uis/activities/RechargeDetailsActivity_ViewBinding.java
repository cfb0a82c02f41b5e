/*
 * Wires RechargeDetailsActivity's views to its fields and routes taps on the pay button to its
 * onClick. The constructor looks up sixteen views by id, each required to exist and have the
 * stated type, and installs a debouncing click listener on tv_pay. The pay view is kept so that
 * unbind can detach that listener. unbind nulls every bound field and removes the listener, and it
 * may run only once.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class RechargeDetailsActivity_ViewBinding implements Unbinder {
    private RechargeDetailsActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View payView;

    @UiThread
    public RechargeDetailsActivity_ViewBinding(RechargeDetailsActivity target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type throws; the quoted text names the field in
        // that exception.
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
        target.tvMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_money_all, "field 'tvMoneyAll'", TextView.class);
        target.tvLiquidatedDamages = Utils.findRequiredViewAsType(source, R.id.tv_liquidated_damages, "field 'tvLiquidatedDamages'", TextView.class);
        target.tvAddMinus = Utils.findRequiredViewAsType(source, R.id.tv_add_minus, "field 'tvAddMinus'", TextView.class);
        target.tvOneLevel = Utils.findRequiredViewAsType(source, R.id.tv_one_level, "field 'tvOneLevel'", TextView.class);
        target.tvTwoLevel = Utils.findRequiredViewAsType(source, R.id.tv_two_level, "field 'tvTwoLevel'", TextView.class);
        target.tvThreeLevel = Utils.findRequiredViewAsType(source, R.id.tv_three_level, "field 'tvThreeLevel'", TextView.class);
        View view;
        // tv_pay is looked up once and then cast; the same view is stored both in the field and in
        // payView.
        target.tvPay = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'"), R.id.tv_pay, "field 'tvPay'", TextView.class);
        payView = view;
        // ButterKnife's debouncing listener drops taps that arrive before its re-enable message
        // runs, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                // Calls the activity's handler without the clicked view, matching its no-argument
                // onClick.
                target.onClick();
            }
        });

        target.tvGarbagePrice = Utils.findRequiredViewAsType(source, R.id.tv_garbage_price, "field 'tvGarbagePrice'", TextView.class);
        target.tvGarbageRecharge = Utils.findRequiredViewAsType(source, R.id.tv_garbage_recharge, "field 'tvGarbageRecharge'", TextView.class);
        target.llGarbage = Utils.findRequiredViewAsType(source, R.id.ll_garbage, "field 'llGarbage'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second call to unbind throws at the check above.
        this.target = null;

        target.tvMonth = null;
        target.tvDate = null;
        target.tvItem = null;
        target.tvMoney = null;
        target.tvStart = null;
        target.tvEnd = null;
        target.tvMoneyAll = null;
        target.tvLiquidatedDamages = null;
        target.tvAddMinus = null;
        target.tvOneLevel = null;
        target.tvTwoLevel = null;
        target.tvThreeLevel = null;
        target.tvPay = null;

        target.tvGarbagePrice = null;
        target.tvGarbageRecharge = null;
        target.llGarbage = null;

        // Removing the listener stops later taps from reaching the unbound activity.
        payView.setOnClickListener(null);
        payView = null;
    }
}
