/*
 * Binds and releases the seven TextView fields of a PaymentRecordWulianFragment. The constructor
 * finds each view by ID in the given root and assigns it to the matching fragment field. unbind is
 * called from the fragment's onDestroyView; it nulls those fields and the stored target, and
 * throws if it runs a second time.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class PaymentRecordWulianFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private PaymentRecordWulianFragment target;

  @UiThread
  public PaymentRecordWulianFragment_ViewBinding(PaymentRecordWulianFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the ID is missing from source or the view is not a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPaymented = Utils.findRequiredViewAsType(source, R.id.tv_paymented, "field 'tvPaymented'", TextView.class);
    target.tvMeterDate = Utils.findRequiredViewAsType(source, R.id.tv_meter_date, "field 'tvMeterDate'", TextView.class);
    target.tvMeterNum = Utils.findRequiredViewAsType(source, R.id.tv_meter_num, "field 'tvMeterNum'", TextView.class);
    target.tvAddMinus = Utils.findRequiredViewAsType(source, R.id.tv_add_minus, "field 'tvAddMinus'", TextView.class);
    target.tvOneLevel = Utils.findRequiredViewAsType(source, R.id.tv_one_level, "field 'tvOneLevel'", TextView.class);
    target.tvTwoLevel = Utils.findRequiredViewAsType(source, R.id.tv_two_level, "field 'tvTwoLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentRecordWulianFragment target = this.target;
    // A repeated unbind is rejected here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPaymented = null;
    target.tvMeterDate = null;
    target.tvMeterNum = null;
    target.tvAddMinus = null;
    target.tvOneLevel = null;
    target.tvTwoLevel = null;
  }
}
