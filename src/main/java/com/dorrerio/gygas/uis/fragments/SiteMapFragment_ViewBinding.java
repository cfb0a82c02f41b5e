/*
 * Binds the MapView field of a SiteMapFragment to the map_view view in a root view and nulls it on
 * unbind. unbind throws if it is called twice.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.dorrerio.gygas.R;

public class SiteMapFragment_ViewBinding implements Unbinder {
  private SiteMapFragment target;

  @UiThread
  public SiteMapFragment_ViewBinding(SiteMapFragment target, View source) {
    this.target = target;

    // Throws if map_view is missing from source or is not a MapView.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
