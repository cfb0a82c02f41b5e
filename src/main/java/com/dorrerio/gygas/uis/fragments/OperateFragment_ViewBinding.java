/*
 * Binds OperateFragment's RecyclerView from the inflated view and clears it in unbind, which
 * throws if called a second time.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class OperateFragment_ViewBinding implements Unbinder {
  private OperateFragment target;

  @UiThread
  public OperateFragment_ViewBinding(OperateFragment target, View source) {
    this.target = target;

    // Fails with an error naming rvOperate if the layout lacks that id or the view is not a
    // RecyclerView.
    target.rvOperate = Utils.findRequiredViewAsType(source, R.id.rv_operate, "field 'rvOperate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOperate = null;
  }
}
