/*
 * Connects a ProductActivity to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it in the activity. It also routes clicks on the
 * contact view to onClick through a debouncing listener. unbind reverses all of this by nulling
 * the fields and removing the click listener. It may run only once, because a second call finds
 * target already null and throws IllegalStateException.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.ProportionImageView;

public class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  /**
   * The contact view is kept here so that unbind can detach its click listener.
   */
  private View contactView;

  @UiThread
  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    View view;
    target.preLayoutRefresh = Utils.findRequiredViewAsType(source, R.id.pre_layout_refresh, "field 'preLayoutRefresh'", SwipeRefreshLayout.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ProportionImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The text passed here names the bound method, for the error raised when the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.tv_contact, "method 'onClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any repeat call fails at the check above.
    this.target = null;

    target.preLayoutRefresh = null;
    target.imgCover = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvContent = null;

    contactView.setOnClickListener(null);
    contactView = null;
  }
}
