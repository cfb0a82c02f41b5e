/*
 * Shows service sites on an AMap map around the device's position, and opens a site's detail
 * screen when its marker is tapped. initViews registers for location updates, sets up the map with
 * a marker at the last known position, and requests nearby sites for that position. Each site with
 * a business-hall name becomes a labelled marker tagged with its list index. The first location
 * fix replaces the own-position marker, moves the camera and unregisters the listener. The
 * lifecycle overrides forward to the MapView, and onDestroyView cancels the request and
 * unregisters.
 */
package com.dorrerio.gygas.uis.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.baseuilib.util.ScreenUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.uis.activities.SiteDetailActivity;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("NonConstantResourceId")
public class SiteMapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AppStateManager.LocationListener {
    @BindView(R.id.map_view)
    MapView mapView;

    private Unbinder unbinder;
    private AMap aMap;
    /**
     * The single own-position marker; it is the only marker with no object, and it is replaced
     * once when the first location fix arrives.
     */
    private Marker locationMarker;
    /**
     * The zoom used for both the initial camera move and the move to the fixed location.
     */
    private final int zoomLevel = 10;
    /**
     * Set by the first onLocationUpdate, so that later calls do nothing.
     */
    private boolean locationFixed = false;

    /**
     * Marker objects are indices into this list, so it must not be reordered while its markers are
     * on the map.
     */
    private List<SiteEntity> siteList;
    /**
     * Kept so that onDestroyView can cancel a site request that is still pending.
     */
    private Subscription sitesSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_site_map;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        // onLocationUpdate uses aMap and locationMarker, which initMap sets just below.
        AppStateManager.getInstance().addListener(this, this);
        // MapView must receive onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Sites are requested after the map exists, because their markers are added to aMap.
        loadSites();
    }

    private void loadSites() {
        // A fresh list for each request; onSitesLoaded clears and refills it.
        siteList = new ArrayList<>();
        // The search uses the last known position, not a later fix, so it is centred where the map
        // first opens.
        LatLng latLng = AppStateManager.getInstance().getLastKnownLatLng();
        sitesSubscription = ApiClient.getInstance().getApiService().getNearbySites(latLng.latitude, latLng.longitude, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<SiteEntity>>() {
                    @Override
                    protected void handleError(ApiException e) {
                        // On failure the map keeps only the own-position marker.
                        showToast(e.getErrorMessage());
                    }

                    @Override
                    public void onNext(List<SiteEntity> data) {
                        onSitesLoaded(data);
                    }

                    public void onSitesLoaded(List<SiteEntity> data) {
                        siteList.clear();
                        siteList.addAll(data);
                        addSiteMarkers();
                    }
                });
    }

    private void initMap() {
        // Only the first call fetches and configures the map; later calls keep the existing aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    private void setupMap() {
        // Turns off the built-in zoom and location controls and the SDK's own location layer; the
        // custom marker shows the position instead.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);

        LatLng latLng = AppStateManager.getInstance().getLastKnownLatLng();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), null);

        // An anchor of (0.5, 0.85) puts the icon's point that is centred horizontally and 85% of
        // the way down exactly on the coordinate.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.85f)
                .position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.landizhi));
        locationMarker = aMap.addMarker(options);
    }

    private void addSiteMarkers() {
        for (int i = 0; i < siteList.size(); i++) {
            SiteEntity site = siteList.get(i);
            // A site without a name gets no marker but keeps its index, so the indices on the
            // other markers still match siteList.
            if (TextUtils.isEmpty(site.getBusinessHall())) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().anchor(calculateAnchor(site), 0.85f)
                    .position(new LatLng(site.getLat(), site.getLng()))
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(site)));
            Marker marker = aMap.addMarker(options);
            // Stores the site's index so onMarkerClick can look the site up again.
            marker.setObject(i);
        }
        // Set once the markers exist; it is set again after each site load.
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * Places the horizontal anchor 12 dp from the marker view's left edge, with the view's width
     * estimated as 44 dp plus 14 sp per character of the name. For example, if 1 dp = 1 sp = 2 px
     * and the name has 4 characters, the result is 24 / (88 + 28 × 4) = 24 / 200 = 0.12.
     */
    private float calculateAnchor(SiteEntity site) {
        return (float) ScreenUtil.dpToPx(12.0F)
                / (ScreenUtil.dpToPx(44.0F) + ScreenUtil.spToPx(14.0F) * site.getBusinessHall().length());
    }

    private View createMarkerView(SiteEntity site) {
        // Inflated without a parent, because the view only serves to render the marker's bitmap.
        View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_marker, null);
        TextView tvName = markerView.findViewById(R.id.tv_marker_name);
        tvName.setText(site.getBusinessHall());
        return markerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to it so it can resume and pause its
        // rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView save its own state into the bundle that onCreate later receives back.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Sites and location fixes that arrive from now on must not reach the destroyed map.
        if (sitesSubscription != null)
            sitesSubscription.unsubscribe();
        // Unregisters here in case no location fix has arrived yet.
        AppStateManager.getInstance().removeListener(this);
        // The map is destroyed before unbind nulls the mapView field.
        mapView.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onLocationUpdate(@NonNull LatLng latLng) {
        if (!locationFixed) {
            locationFixed = true;
            // The marker at the last known position is removed and a new one is added at the fix,
            // rather than the old one being moved.
            locationMarker.remove();
            LatLng fixPosition = new LatLng(latLng.latitude, latLng.longitude);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fixPosition, zoomLevel), null);
            // Removes the listener so that no further fixes are delivered.
            AppStateManager.getInstance().removeListener(this);
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.85f)
                    .position(fixPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.landizhi));
            locationMarker = aMap.addMarker(options);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        // The own-location marker carries no site.
        if (object == null)
            return false;
        // The object is the Integer set in addSiteMarkers, unboxed here into an index into
        // siteList.
        int index = (int) object;
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", siteList.get(index));
        entity.startActivityWithAnim(SiteDetailActivity.class, bundle);
        // Returning true consumes the click; the false returned above leaves the own-position
        // marker to the map's default handling.
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters again; onDestroyView has normally done so already.
        AppStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
