/*
 * Fills GasAccountActivity's four text view fields from the source view by id, and clears them
 * again in unbind. Each lookup throws with the field name if the id is missing or the view has
 * another type, and unbind throws if the bindings were already cleared.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class GasAccountActivity_ViewBinding implements Unbinder {
    private GasAccountActivity target;

    @UiThread
    public GasAccountActivity_ViewBinding(GasAccountActivity target, View source) {
        this.target = target;

        target.tvAccountNum = Utils.findRequiredViewAsType(source, R.id.tv_account_num, "field 'tvAccountNum'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvProperty = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'tvProperty'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GasAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the check above.
        this.target = null;

        target.tvAccountNum = null;
        target.tvName = null;
        target.tvProperty = null;
        target.tvAddress = null;
    }
}
