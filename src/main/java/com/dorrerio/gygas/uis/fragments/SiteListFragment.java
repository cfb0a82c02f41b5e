/*
 * Lists sites near the device's last known position and reloads them whenever the position
 * changes. The fragment registers itself as a location listener during view setup and unregisters
 * in onDestroy. Each update calls the refresh helper, which leads back into loadData. Every load
 * ignores the page number, fetches the whole nearby set in one request and replaces the items
 * list, so the list is never appended to.
 */
package com.dorrerio.gygas.uis.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.fragment.ListFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.uis.activities.SiteDetailActivity;
import com.dorrerio.gygas.uis.adapters.SiteAdapter;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SiteListFragment extends ListFragment<SiteEntity> implements AppStateManager.LocationListener {
    @Override
    protected MultiItemAdapter<SiteEntity> createAdapter() {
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
        // Registered before the base setup runs; the matching removeListener is in onDestroy, so
        // updates keep arriving until the fragment itself is destroyed.
        AppStateManager.getInstance().addListener(this, this);
        super.initViews(savedInstanceState);
    }

    @Override
    protected void loadData(int page) {
        LatLng latLng = AppStateManager.getInstance().getLastKnownLatLng();
        // The page argument is not used; the third argument 100 is passed to the service
        // unchanged.
        ApiClient.getInstance().getApiService().getNearbySites(latLng.latitude, latLng.longitude, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<SiteEntity>>() {
                    @Override
                    public void onNext(List<SiteEntity> list) {
                        handleResult(list);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        finishLoading(false);
                    }

                    public void handleResult(List<SiteEntity> list) {
                        // Clearing first makes each load a full replacement, whether it came from
                        // a pull, a load-more or a location update.
                        items.clear();
                        items.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        // Success ends loading with false, the same value the error path passes.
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
        // SiteDetailActivity receives the site under the key "value".
        bundle.putParcelable("value", items.get(position));
        entity.startActivityWithAnim(SiteDetailActivity.class, bundle);
    }

    /**
     * Each location change triggers a full reload through the refresh helper.
     */
    @Override
    public void onLocationUpdate(@NonNull LatLng latLng) {
        loadMoreHelper.startRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no location update reaches this fragment after
        // destruction.
        AppStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
