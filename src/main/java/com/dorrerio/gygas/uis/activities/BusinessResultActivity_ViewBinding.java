/*
 * Connects BusinessResultActivity to its layout as a ButterKnife Unbinder. The constructor finds
 * the result TextView in the source view and stores it in the activity. unbind clears that
 * reference, and it can do so only once.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class BusinessResultActivity_ViewBinding implements Unbinder {
    private BusinessResultActivity target;

    @UiThread
    public BusinessResultActivity_ViewBinding(BusinessResultActivity target, View source) {
        this.target = target;

        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessResultActivity target = this.target;
        // Because target is nulled on the first call, a second unbind call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvResult = null;
    }
}
