/*
 * Fills the activity's six text view fields from the layout and sends taps on the go and call
 * views to its onClick, then reverses both on unbind. Each lookup throws if its id is missing, and
 * for the fields also if the view is not a TextView.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class SiteDetailActivity_ViewBinding implements Unbinder {
    private SiteDetailActivity target;

    private View viewGo;
    private View viewCall;

    @UiThread
    public SiteDetailActivity_ViewBinding(final SiteDetailActivity target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_work_time, "field 'tvWorkTime'", TextView.class);
        target.tvRestTime = Utils.findRequiredViewAsType(source, R.id.tv_rest_time, "field 'tvRestTime'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_go, "method 'onClick'");
        viewGo = view;
        // DebouncingOnClickListener forwards through doClick and filters repeated taps before
        // onClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_call, "method 'onClick'");
        viewCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is nulled; nulling first
        // makes a repeated unbind throw instead of running twice.
        SiteDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views of the layout.
        target.tvName = null;
        target.tvPhone = null;
        target.tvWorkTime = null;
        target.tvRestTime = null;
        target.tvAddress = null;
        target.tvService = null;

        // Listeners are detached so the views no longer call into the activity.
        viewGo.setOnClickListener(null);
        viewGo = null;
        viewCall.setOnClickListener(null);
        viewCall = null;
    }
}
