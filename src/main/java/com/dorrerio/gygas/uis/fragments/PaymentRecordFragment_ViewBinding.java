/*
 * Binds ten TextView fields of a PaymentRecordFragment to views found in a given root view, and
 * later releases them. The constructor looks up each view by ID and stores it straight into the
 * fragment's package-visible fields. unbind nulls those fields and the saved target, so the
 * fragment stops holding the views. The constructor must run before unbind, and unbind may run
 * only once.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class PaymentRecordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind relies on null to detect a second
     * call.
     */
    private PaymentRecordFragment target;

    @UiThread
    public PaymentRecordFragment_ViewBinding(PaymentRecordFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the ID is absent from source or the view is not
        // a TextView. A layout missing any one of the ten views therefore cannot be bound at all.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPaymented = Utils.findRequiredViewAsType(source, R.id.tv_paymented, "field 'tvPaymented'", TextView.class);
        target.tvGasMoney = Utils.findRequiredViewAsType(source, R.id.tv_gas_money, "field 'tvGasMoney'", TextView.class);
        target.tvLiquidatedDamages = Utils.findRequiredViewAsType(source, R.id.tv_liquidated_damages, "field 'tvLiquidatedDamages'", TextView.class);
        target.tvMeterDate = Utils.findRequiredViewAsType(source, R.id.tv_meter_date, "field 'tvMeterDate'", TextView.class);
        target.tvMeterNum = Utils.findRequiredViewAsType(source, R.id.tv_meter_num, "field 'tvMeterNum'", TextView.class);
        target.tvAddMinus = Utils.findRequiredViewAsType(source, R.id.tv_add_minus, "field 'tvAddMinus'", TextView.class);
        target.tvOneLevel = Utils.findRequiredViewAsType(source, R.id.tv_one_level, "field 'tvOneLevel'", TextView.class);
        target.tvTwoLevel = Utils.findRequiredViewAsType(source, R.id.tv_two_level, "field 'tvTwoLevel'", TextView.class);
        target.tvThreeLevel = Utils.findRequiredViewAsType(source, R.id.tv_three_level, "field 'tvThreeLevel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentRecordFragment target = this.target;
        // A second unbind ends here with an exception instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so that any later unbind call sees null and throws.
        this.target = null;

        target.tvName = null;
        target.tvPaymented = null;
        target.tvGasMoney = null;
        target.tvLiquidatedDamages = null;
        target.tvMeterDate = null;
        target.tvMeterNum = null;
        target.tvAddMinus = null;
        target.tvOneLevel = null;
        target.tvTwoLevel = null;
        target.tvThreeLevel = null;
    }
}
