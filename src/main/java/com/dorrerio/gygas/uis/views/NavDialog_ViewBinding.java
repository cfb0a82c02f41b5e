/*
 * Binds NavDialog's two icon views from a source view and clears them on unbind. Both lookups are
 * required, so a missing view fails at bind time, and unbinding twice throws.
 */
package com.dorrerio.gygas.uis.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class NavDialog_ViewBinding implements Unbinder {
  private NavDialog target;

  @UiThread
  public NavDialog_ViewBinding(NavDialog target, View source) {
    this.target = target;

    target.imgBaidu = Utils.findRequiredViewAsType(source, R.id.img_baidu, "field 'imgBaidu'", ImageView.class);
    target.imgGaode = Utils.findRequiredViewAsType(source, R.id.img_gaode, "field 'imgGaode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBaidu = null;
    target.imgGaode = null;
  }
}
