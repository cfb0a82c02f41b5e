/*
 * Wires GasFragment's three tappable layouts to its onClick method. The constructor looks up each
 * required view, keeps a reference to it and sets a listener that forwards the tapped view to
 * target.onClick, so the fragment can switch on the view id. unbind removes the three listeners
 * and drops the references, and may run only once.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class GasFragment_ViewBinding implements Unbinder {
  private GasFragment target;

  private View viewLayoutChongzhi;

  private View viewLayoutYongqi;

  private View viewLayoutShoufei;

  @UiThread
  public GasFragment_ViewBinding(final GasFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_chongzhi, "method 'onClick'");
    viewLayoutChongzhi = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_yongqi, "method 'onClick'");
    viewLayoutYongqi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_shoufei, "method 'onClick'");
    viewLayoutShoufei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops later taps from reaching a fragment that is no longer bound.
    viewLayoutChongzhi.setOnClickListener(null);
    viewLayoutChongzhi = null;
    viewLayoutYongqi.setOnClickListener(null);
    viewLayoutYongqi = null;
    viewLayoutShoufei.setOnClickListener(null);
    viewLayoutShoufei = null;
  }
}
