/*
 * Wires three tapped views in the activity's layout to its onClick method and undoes that wiring
 * on unbind. The constructor looks up each view by id, keeps it in a field and attaches a
 * debouncing listener that forwards the click. unbind clears those same listeners and fields.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class SelectGasInfoActivity_ViewBinding implements Unbinder {
    private SelectGasInfoActivity target;

    private View viewCostRecords;
    private View viewBusiness;
    private View viewAccountInfo;

    @UiThread
    public SelectGasInfoActivity_ViewBinding(final SelectGasInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, so the layout must contain all
        // three ids; the string names this binding in that error message.
        view = Utils.findRequiredView(source, R.id.tv_cost_records, "method 'onClick'");
        viewCostRecords = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_business, "method 'onClick'");
        viewBusiness = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_account_info, "method 'onClick'");
        viewAccountInfo = view;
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
        // target doubles as the bound flag: nulling it first marks the binding cleared, so a
        // second unbind throws instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewCostRecords.setOnClickListener(null);
        viewCostRecords = null;
        viewBusiness.setOnClickListener(null);
        viewBusiness = null;
        viewAccountInfo.setOnClickListener(null);
        viewAccountInfo = null;
    }
}
