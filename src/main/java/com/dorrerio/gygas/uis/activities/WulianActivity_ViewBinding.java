/*
 * Connects WulianActivity's view fields and its click handler to the inflated layout. The
 * constructor looks up each view by ID, checks its type and assigns it to the matching field. It
 * routes clicks on the charge view to the activity's onClick through a debouncing listener. unbind
 * nulls those fields and detaches the listener, and it throws if the bindings were already
 * cleared.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class WulianActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as cleared.
   */
  private WulianActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewWulianCharge;

  /**
   * A missing view or a wrong type fails at lookup, with a message that names the field from the
   * description string.
   */
  @UiThread
  public WulianActivity_ViewBinding(final WulianActivity target, View source) {
    this.target = target;

    View view;
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price_wl, "field 'tvPrice'", TextView.class);
    target.tvUserNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_number_wl, "field 'tvUserNumber'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_wl, "field 'tvUserName'", TextView.class);
    target.tvUserNature = Utils.findRequiredViewAsType(source, R.id.tv_user_nature_wl, "field 'tvUserNature'", TextView.class);
    target.tvMeterNumber = Utils.findRequiredViewAsType(source, R.id.tv_total_use_wl, "field 'tvMeterNumber'", TextView.class);
    target.tvMeterMaker = Utils.findRequiredViewAsType(source, R.id.tv_current_level_wl, "field 'tvMeterMaker'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address_wl, "field 'tvAddress'", TextView.class);
    target.tvRwf = Utils.findRequiredViewAsType(source, R.id.tv_address_rwf, "field 'tvRwf'", TextView.class);
    target.tvPayRwf = Utils.findRequiredViewAsType(source, R.id.tv_price_rwf, "field 'tvPayRwf'", TextView.class);
    target.tvPriceHj = Utils.findRequiredViewAsType(source, R.id.tv_price_hj, "field 'tvPriceHj'", TextView.class);
    // The charge view is looked up once and serves both the field and the click binding. castView
    // checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_wulian_charge, "field 'tvWulianCharge' and method 'onClick'");
    target.tvWulianCharge = Utils.castView(view, R.id.tv_wulian_charge, "field 'tvWulianCharge'", TextView.class);
    viewWulianCharge = view;
    // A DebouncingOnClickListener ignores further clicks that arrive before the previous one has
    // been handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.wlTime = Utils.findRequiredViewAsType(source, R.id.wltime, "field 'wlTime'", TextView.class);
    target.hiddenRwf = Utils.findRequiredViewAsType(source, R.id.hiddenrwf, "field 'hiddenRwf'", TextView.class);
    target.tvGarbagePrice = Utils.findRequiredViewAsType(source, R.id.tv_garbage_price, "field 'tvGarbagePrice'", TextView.class);
    target.tvGarbageRecharge = Utils.findRequiredViewAsType(source, R.id.tv_garbage_recharge, "field 'tvGarbageRecharge'", TextView.class);
    target.llGarbage = Utils.findRequiredViewAsType(source, R.id.ll_garbage, "field 'llGarbage'", LinearLayout.class);
  }

  /**
   * Nulls every bound field and the stored view. Calling it a second time throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    WulianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.tvPrice = null;
    target.tvUserNumber = null;
    target.tvUserName = null;
    target.tvUserNature = null;
    target.tvMeterNumber = null;
    target.tvMeterMaker = null;
    target.tvAddress = null;
    target.tvRwf = null;
    target.tvPayRwf = null;
    target.tvPriceHj = null;
    target.tvWulianCharge = null;
    target.tvBalance = null;
    target.wlTime = null;
    target.hiddenRwf = null;
    target.tvGarbagePrice = null;
    target.tvGarbageRecharge = null;
    target.llGarbage = null;

    // Removing the listener stops the view from keeping a reference to the activity through it.
    viewWulianCharge.setOnClickListener(null);
    viewWulianCharge = null;
  }
}
