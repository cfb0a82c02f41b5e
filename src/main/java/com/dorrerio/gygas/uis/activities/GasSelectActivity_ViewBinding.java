package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

/**
 * Wires the ID-number field and the search button of GasSelectActivity.
 */
public class GasSelectActivity_ViewBinding implements Unbinder {
  private GasSelectActivity target;

  private View viewSelect;

  @UiThread
  public GasSelectActivity_ViewBinding(final GasSelectActivity target, View source) {
    this.target = target;

    View view;
    target.edIdNumber = Utils.findRequiredViewAsType(source, R.id.ed_account_num, "field 'edIdNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select, "method 'onSelectClicked'");
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GasSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edIdNumber = null;

    viewSelect.setOnClickListener(null);
    viewSelect = null;
  }
}
