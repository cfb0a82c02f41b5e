/*
 * Shows a refreshable list of invoice entries for the stored gas account number, and opens a
 * detail screen with an entry's image URL when a row is tapped. loadData checks, in order, that an
 * API token exists and that a gas number is bound, and otherwise redirects to the login or account
 * screen. Only then does it request the list off the main thread and merge the result into the
 * base class's dataList on the main thread. Every exit path shown calls onLoadFinished, so the
 * refresh indicator is always told the load ended.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.FpEntity;
import com.dorrerio.gygas.uis.adapters.FpAdapter;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.refresh.adapter.RefreshAdapter;
import com.dorrerio.regloginlib.activities.LoginActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FpActivity extends BaseRefreshActivity<FpEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fp;
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.lab_menu_fp);
    }

    @Override
    protected MultiItemAdapter<FpEntity> createAdapter() {
        // The adapter shares dataList, so the list shows whatever dataList holds after
        // refreshAdapter.notifyDataSetChanged is called.
        return new FpAdapter(this, dataList);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected void loadData(final int page) {
        // Without a token no request is sent; onLoadFinished(false) stops the refresh before
        // leaving for the login screen.
        if (TextUtils.isEmpty(ApiClient.getInstance().getToken())) {
            showToast("请先登录");
            onLoadFinished(false);
            // Records this screen in BaseFragment.pageClass before the login screen opens.
            BaseFragment.pageClass = FpActivity.class;
            commonEntity.startActivityWithAnim(LoginActivity.class);
            return;
        }
        // getAccount is null-checked before getGasNum, so a user with no bound account goes to
        // account management instead of dereferencing null.
        if (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            showToast("请先绑定燃气号");
            onLoadFinished(false);
            commonEntity.startActivityWithAnim(GasAccountManagerActivity.class);
            return;
        }

        String gasAccount = AppPrefs.getAccount().getGasNum();
        if (TextUtils.isEmpty(gasAccount)) {
            showToast("请先绑定燃气号");
            onLoadFinished(false);
            commonEntity.startActivityWithAnim(GasAccountManagerActivity.class);
            return;
        }
        // The request runs on the io scheduler and results arrive on the main thread, because
        // onNext and handleError touch dataList, the adapter and toasts.
        ApiClient.getInstance().getApiService().getInvoiceInfo(gasAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<FpEntity>>() {
                    @Override
                    public void onNext(List<FpEntity> entity) {
                        showEntities(entity);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        onLoadFinished(false);
                    }

                    public void showEntities(List<FpEntity> entity) {
                        // Page 0 rebuilds the list from scratch and later pages append. For
                        // example, two invoices on page 0 give [empty entry, inv1, inv2], while an
                        // empty response leaves the list empty with no leading entry.
                        if (page == 0) {
                            dataList.clear();
                            //有发票时在列表顶部放一个空项
                            if (entity != null && entity.size() > 0)
                                dataList.add(new FpEntity());
                        }
                        if (entity != null)
                            dataList.addAll(entity);
                        refreshAdapter.notifyDataSetChanged();
                        onLoadFinished(true);
                    }
                });
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(adapter, vh, position);
        // Guards against a stale or negative position. Row 0 is the blank leading entry when
        // invoices exist, and its image URL is passed on as is.
        if (position < 0 || dataList == null || dataList.size() <= position) {
            return;
        }
        Intent intent = new Intent(FpActivity.this, FpDetailActivity.class);
        // FpDetailActivity reads the URL back under this same "imageUrl" key.
        intent.putExtra("imageUrl", dataList.get(position).getImageUrl());
        startActivity(intent);
    }
}
