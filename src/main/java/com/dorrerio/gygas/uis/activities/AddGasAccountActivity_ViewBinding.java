/*
 * Assigns AddGasAccountActivity's annotated fields from views found under the given root and sends
 * taps on the bind button to its onClick. unbind undoes all of this. Every lookup is required, so
 * a layout that lacks any of these ids, or has one of the wrong type, fails when this is built
 * rather than later with a null field.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class AddGasAccountActivity_ViewBinding implements Unbinder {
  private AddGasAccountActivity target;

  private View viewTvBind;

  @UiThread
  public AddGasAccountActivity_ViewBinding(final AddGasAccountActivity target, View source) {
    this.target = target;

    View view;
    target.edAccountNum = Utils.findRequiredViewAsType(source, R.id.ed_account_num, "field 'edAccountNum'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvProperty = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'tvProperty'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.layoutInfo = Utils.findRequiredView(source, R.id.layout_info, "field 'layoutInfo'");
    // The bind button is both a field and a click target. Its raw view is kept in viewTvBind so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onClick'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    viewTvBind = view;
    // ButterKnife's debouncing listener drops taps that come before the current one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMeterType = Utils.findRequiredViewAsType(source, R.id.tv_ic_card_type, "field 'tvMeterType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGasAccountActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edAccountNum = null;
    target.tvName = null;
    target.tvProperty = null;
    target.tvAddress = null;
    target.layoutInfo = null;
    target.tvBind = null;
    target.tvMeterType = null;

    // Removing the listener stops the view from holding the activity through the anonymous class.
    viewTvBind.setOnClickListener(null);
    viewTvBind = null;
  }
}
