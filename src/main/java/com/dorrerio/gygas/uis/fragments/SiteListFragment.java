package com.dorrerio.gygas.uis.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.c.a.a.b_2;
import com.dorrerio.baseuilib.fragment.ListFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.net.ApiClient;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.uis.activities.SiteDetailActivity;
import com.dorrerio.gygas.uis.adapters.SiteAdapter;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import java.util.List;

/**
 * Lists sites near the stored location and reloads the whole list whenever the location changes.
 */
public class SiteListFragment extends ListFragment<SiteEntity> implements AppStateManager.LocationListener {
    @Override
    protected b_2<SiteEntity> createAdapter() {
        return new SiteAdapter(getActivity(), R.layout.item_site_list, items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_site_list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered before the base setup runs; onDestroy removes it again.
        AppStateManager.getInstance().addLocationListener(this, this);
        super.initViews(savedInstanceState);
    }

    @Override
    protected void loadData(int page) {
        // Uses the position the manager holds at call time; every page number loads the same full
        // list.
        LatLng latLng = AppStateManager.getInstance().getLatLng();
        ApiClient.getInstance().getApi().getNearbySites(latLng.latitude, latLng.longitude, 100)
                .b(b.g.a_2.d())
                .a(b.a.b.a_2.a())
                .b(new ErrorHandlingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((List<SiteEntity>)o);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                        finishLoading(false);
                    }

                    // Always replaces the list, because the result is one unpaged list.
                    public void handleResult(List<SiteEntity> list) {
                        items.clear();
                        items.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        finishLoading(false);
                    }

                });
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (items.size() == 0) {
            return;
        }

        Bundle bundle = new Bundle();
        // The detail screen reads the site under the key "value".
        bundle.putParcelable("value", items.get(position));
        entity.startActivityWithAnim(SiteDetailActivity.class, bundle);
    }

    /**
     * Each location change triggers a full reload through autoRefresh.
     */
    @Override
    public void onLocationChanged(@NonNull LatLng latLng) {
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters so the manager no longer calls back into a destroyed fragment.
        AppStateManager.getInstance().removeLocationListener(this);
        super.onDestroy();
    }
}
