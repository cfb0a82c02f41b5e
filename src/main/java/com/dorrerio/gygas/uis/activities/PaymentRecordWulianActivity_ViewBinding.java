/*
 * Connects PaymentRecordWulianActivity's tab layout, view pager and refresh layout fields to views
 * under a given root, and sets them back to null in unbind. Each lookup requires the id to exist
 * with the stated view type. The target reference is cleared on unbind, so a second call throws
 * IllegalStateException.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class PaymentRecordWulianActivity_ViewBinding implements Unbinder {
  private PaymentRecordWulianActivity target;

  @UiThread
  public PaymentRecordWulianActivity_ViewBinding(PaymentRecordWulianActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.preLayoutRefresh = Utils.findRequiredViewAsType(source, R.id.pre_layout_refresh, "field 'preLayoutRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentRecordWulianActivity target = this.target;
    // A null target here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.preLayoutRefresh = null;
  }
}
