/*
 * Wires the five entry layouts of a ServiceFragment to its onClick method and removes those
 * listeners on unbind. The constructor finds each required view by ID and keeps it in a field. It
 * then gives the view a DebouncingOnClickListener that forwards the click to target.onClick.
 * unbind throws if it was already called; otherwise it clears target and every listener and view
 * field.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  /**
   * These view fields exist only so unbind can detach the listeners, since the fragment holds no
   * fields for these layouts.
   */
  private View viewLayoutWangdian;

  private View viewLayoutYongqi;

  private View viewLayoutZhengce;

  private View viewLayoutZhinan;

  private View viewLayoutFuwugonggao;

  @UiThread
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    View view;
    // Throws if layout_zhinan is absent from source; the message names onClick as the member that
    // needs it.
    view = Utils.findRequiredView(source, R.id.layout_zhinan, "method 'onClick'");
    viewLayoutZhinan = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_yongqi, "method 'onClick'");
    viewLayoutYongqi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wangdian, "method 'onClick'");
    viewLayoutWangdian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_zhengce, "method 'onClick'");
    viewLayoutZhengce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fuwugonggao, "method 'onClick'");
    viewLayoutFuwugonggao = view;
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
    // Cleared before the listeners, so a repeated unbind fails at the check above.
    target = null;

    // Removing each listener also drops the fragment reference that the listener captured, which
    // the view would otherwise keep.
    viewLayoutZhinan.setOnClickListener(null);
    viewLayoutZhinan = null;
    viewLayoutYongqi.setOnClickListener(null);
    viewLayoutYongqi = null;
    viewLayoutWangdian.setOnClickListener(null);
    viewLayoutWangdian = null;
    viewLayoutZhengce.setOnClickListener(null);
    viewLayoutZhengce = null;
    viewLayoutFuwugonggao.setOnClickListener(null);
    viewLayoutFuwugonggao = null;
  }
}
