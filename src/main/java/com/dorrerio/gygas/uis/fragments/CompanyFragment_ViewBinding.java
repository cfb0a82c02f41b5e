/*
 * Binds CompanyFragment's header title and header left view from the given root into its fields,
 * throwing an exception that names the field if either id is missing. unbind clears both fields
 * and may be called only once.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class CompanyFragment_ViewBinding implements Unbinder {
  private CompanyFragment target;

  @UiThread
  public CompanyFragment_ViewBinding(CompanyFragment target, View source) {
    this.target = target;

    target.preTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_header_title, "field 'preTvHeaderTitle'", TextView.class);
    target.preVHeaderLeft = Utils.findRequiredViewAsType(source, R.id.pre_v_header_left, "field 'preVHeaderLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preTvHeaderTitle = null;
    target.preVHeaderLeft = null;
  }
}
