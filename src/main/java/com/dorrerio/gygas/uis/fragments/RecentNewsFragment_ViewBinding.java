/*
 * Binds the two header TextViews of a RecentNewsFragment from a root view and nulls them on
 * unbind. Both lookups throw if the ID is missing or the view is not a TextView. A second unbind
 * throws because the stored target is already null.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class RecentNewsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only until unbind runs.
     */
    private RecentNewsFragment target;

    @UiThread
    public RecentNewsFragment_ViewBinding(RecentNewsFragment target, View source) {
        this.target = target;

        target.preTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_header_title, "field 'preTvHeaderTitle'", TextView.class);
        // The header's left view has to be a TextView for this cast to succeed, even though the
        // fragment only hides it.
        target.preVHeaderLeft = Utils.findRequiredViewAsType(source, R.id.pre_v_header_left, "field 'preVHeaderLeft'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecentNewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.preTvHeaderTitle = null;
        target.preVHeaderLeft = null;
    }
}
