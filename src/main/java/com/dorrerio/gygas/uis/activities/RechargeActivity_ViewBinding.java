/*
 * Wires RechargeActivity's views to its fields and clears them again. The constructor looks up
 * eleven views in the given root by id, casts each to TextView or LinearLayout, and assigns it to
 * the matching field of the target. unbind later sets the same fields to null. The binding holds
 * the target until unbind, which may run only once.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the fields; null marks a binding that has already been
     * cleared.
     */
    private RechargeActivity target;

    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and of the given type; the quoted field text is
        // used only in the exception thrown when one is missing or of the wrong type.
        target.tvUserNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_number, "field 'tvUserNumber'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserNature = Utils.findRequiredViewAsType(source, R.id.tv_user_nature, "field 'tvUserNature'", TextView.class);
        target.tvTotalUse = Utils.findRequiredViewAsType(source, R.id.tv_total_use, "field 'tvTotalUse'", TextView.class);
        target.tvCurrentLevel = Utils.findRequiredViewAsType(source, R.id.tv_current_level, "field 'tvCurrentLevel'", TextView.class);
        target.tvSurplusBuy = Utils.findRequiredViewAsType(source, R.id.tv_surplus_buy, "field 'tvSurplusBuy'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvRechargeHasItem = Utils.findRequiredViewAsType(source, R.id.tv_recharge_has_item, "field 'tvRechargeHasItem'", TextView.class);

        // The garbage-fee views are bound the same way, so the layout must contain these three ids
        // too.
        target.tvGarbagePrice = Utils.findRequiredViewAsType(source, R.id.tv_garbage_price, "field 'tvGarbagePrice'", TextView.class);
        target.tvGarbageRecharge = Utils.findRequiredViewAsType(source, R.id.tv_garbage_recharge, "field 'tvGarbageRecharge'", TextView.class);
        target.llGarbage = Utils.findRequiredViewAsType(source, R.id.ll_garbage, "field 'llGarbage'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a second call to unbind throws at the check
        // above instead of running again.
        this.target = null;

        target.tvUserNumber = null;
        target.tvUserName = null;
        target.tvUserNature = null;
        target.tvTotalUse = null;
        target.tvCurrentLevel = null;
        target.tvSurplusBuy = null;
        target.tvAddress = null;
        target.tvRechargeHasItem = null;

        target.tvGarbagePrice = null;
        target.tvGarbageRecharge = null;
        target.llGarbage = null;
    }
}
