/*
 * Binds the activity's header title view so that taps reach its onClick, which opens the category
 * popup, and removes that listener on unbind. The lookup throws if the layout lacks the id. A
 * second unbind throws because the target field, nulled on the first call, serves as the bound
 * flag.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class ServiceNavActivity_ViewBinding implements Unbinder {
    private ServiceNavActivity target;

    private View viewHeaderTitle;

    @UiThread
    public ServiceNavActivity_ViewBinding(final ServiceNavActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.pre_tv_header_title, "method 'onClick'");
        viewHeaderTitle = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewHeaderTitle.setOnClickListener(null);
        viewHeaderTitle = null;
    }
}
