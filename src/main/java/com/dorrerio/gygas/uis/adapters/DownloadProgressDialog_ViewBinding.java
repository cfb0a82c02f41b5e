/*
 * Connects DownloadProgressDialog's progressBar field to the R.id.progress view inside a given
 * source view, and sets the field back to null on unbind.
 */
package com.dorrerio.gygas.uis.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.RoundProgressBar;

public class DownloadProgressDialog_ViewBinding implements Unbinder {
  private DownloadProgressDialog target;

  @UiThread
  public DownloadProgressDialog_ViewBinding(DownloadProgressDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RoundProgressBar, and names the field in the
    // message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", RoundProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadProgressDialog target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
