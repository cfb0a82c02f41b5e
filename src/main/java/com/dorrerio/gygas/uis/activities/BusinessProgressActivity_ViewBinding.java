/*
 * Assigns BusinessProgressActivity's seven text fields from views under the given root and sends
 * taps on the five step rows to its single onClick, which tells them apart by view id. The rows
 * are only click targets, not activity fields, so each is stored here so unbind can detach its
 * listener. unbind nulls the fields, removes the five listeners and refuses to run a second time.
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

public class BusinessProgressActivity_ViewBinding implements Unbinder {
  private BusinessProgressActivity target;

  private View viewLayoutGasSelect;

  private View viewLayoutDesign;

  private View viewLayoutRecharge;

  private View viewLayoutInstall;

  private View viewLayoutGdgq;

  @UiThread
  public BusinessProgressActivity_ViewBinding(final BusinessProgressActivity target, View source) {
    this.target = target;

    View view;
    // These lookups are required: construction fails if an id is absent or is not a TextView, so
    // the layout must define all seven.
    target.tvGasSelect = Utils.findRequiredViewAsType(source, R.id.tv_gas_select, "field 'tvGasSelect'", TextView.class);
    target.tvDesign = Utils.findRequiredViewAsType(source, R.id.tv_design, "field 'tvDesign'", TextView.class);
    target.tvRecharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    target.tvInstall = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'tvInstall'", TextView.class);
    target.tvGdgq = Utils.findRequiredViewAsType(source, R.id.tv_gdgq, "field 'tvGdgq'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // Rows are looked up as plain views, so any view type works; only a click listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.layout_gas_select, "method 'onClick'");
    viewLayoutGasSelect = view;
    // The debouncing listener lets one tap through and drops immediate repeats, so a double tap
    // opens one result screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_design, "method 'onClick'");
    viewLayoutDesign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_recharge, "method 'onClick'");
    viewLayoutRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_install, "method 'onClick'");
    viewLayoutInstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gdgq, "method 'onClick'");
    viewLayoutGdgq = view;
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
    BusinessProgressActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGasSelect = null;
    target.tvDesign = null;
    target.tvRecharge = null;
    target.tvInstall = null;
    target.tvGdgq = null;
    target.tvName = null;
    target.tvNum = null;

    // Each row drops its listener, so the view no longer holds the activity through the anonymous
    // class.
    viewLayoutGasSelect.setOnClickListener(null);
    viewLayoutGasSelect = null;
    viewLayoutDesign.setOnClickListener(null);
    viewLayoutDesign = null;
    viewLayoutRecharge.setOnClickListener(null);
    viewLayoutRecharge = null;
    viewLayoutInstall.setOnClickListener(null);
    viewLayoutInstall = null;
    viewLayoutGdgq.setOnClickListener(null);
    viewLayoutGdgq = null;
  }
}
