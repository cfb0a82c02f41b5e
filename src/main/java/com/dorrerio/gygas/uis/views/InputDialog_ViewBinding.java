/*
 * Binds InputDialog's input field and confirm button from a source view and clears them on unbind.
 * Each lookup is required, so a missing view or wrong type fails at bind time. A second unbind
 * throws because target is already null.
 */
package com.dorrerio.gygas.uis.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.baseuilib.views.EditTextWithDelete;
import com.dorrerio.gygas.R;

public class InputDialog_ViewBinding implements Unbinder {
  private InputDialog target;

  @UiThread
  public InputDialog_ViewBinding(InputDialog target, View source) {
    this.target = target;

    target.edInput = Utils.findRequiredViewAsType(source, R.id.ed_input, "field 'edInput'", EditTextWithDelete.class);
    target.tvEnsure = Utils.findRequiredViewAsType(source, R.id.tv_ensure, "field 'tvEnsure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edInput = null;
    target.tvEnsure = null;
  }
}
