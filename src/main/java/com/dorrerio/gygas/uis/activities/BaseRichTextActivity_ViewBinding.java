/*
 * Sets BaseRichTextActivity's tvContent from the given root and clears it on unbind. It fails at
 * once if tv_content is missing or is not a TextView.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class BaseRichTextActivity_ViewBinding implements Unbinder {
  private BaseRichTextActivity target;

  @UiThread
  public BaseRichTextActivity_ViewBinding(BaseRichTextActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRichTextActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
