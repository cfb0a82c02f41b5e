/*
 * Binds ImageFragment's image view from the given root and makes a tap on it call target.onClick.
 * The single view is stored in the imgContent field and also given a debouncing click listener.
 * unbind clears both the field and the listener and may run only once.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  private View viewImgContent;

  @UiThread
  public ImageFragment_ViewBinding(final ImageFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the description names both for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.img_content, "field 'imgContent' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is stored.
    target.imgContent = Utils.castView(view, R.id.img_content, "field 'imgContent'", ImageView.class);
    viewImgContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgContent = null;

    viewImgContent.setOnClickListener(null);
    viewImgContent = null;
  }
}
