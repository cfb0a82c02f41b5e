/*
 * Binds MainFragment's ad pager, indicator and operate pager from the inflated view, and routes
 * clicks on the mobile text view to onMobileClicked through a debounced listener. unbind() undoes
 * both, and a second call throws.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.CircleIndicator;
import com.dorrerio.gygas.uis.views.UserOperateCallbackViewPager;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View viewMobile;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.vpAds = Utils.findRequiredViewAsType(source, R.id.vp_ads, "field 'vpAds'", UserOperateCallbackViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.vpOperate = Utils.findRequiredViewAsType(source, R.id.vp_operate, "field 'vpOperate'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_mobile, "method 'onMobileClicked'");
    // Kept so unbind can remove the listener, which holds a reference to the fragment.
    viewMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMobileClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment no longer holds views from its destroyed layout.
    target.vpAds = null;
    target.indicator = null;
    target.vpOperate = null;

    viewMobile.setOnClickListener(null);
    viewMobile = null;
  }
}
