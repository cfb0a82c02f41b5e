/*
 * Loads and shows the payment records for the bound gas account, sending both its gas number and
 * its account code. Half a second after setup, and on each pull, onRefresh requires a login token
 * and then a saved account with a gas number before the request runs on an IO thread. A non-empty
 * list goes into a new PaymentRecordWulianPagerAdapter with the tab strip linked to the pager,
 * while an empty or null list shows ll_empty. The result and error handlers both stop the spinner.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.entities.PaymentRecordEntity;
import com.dorrerio.gygas.uis.adapters.PaymentRecordWulianPagerAdapter;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.activities.LoginActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentRecordWulianActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.pre_layout_refresh)
    SwipeRefreshLayout preLayoutRefresh;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.lab_menu_jfjl);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // The view fields are null until this binding runs, so it comes before the refresh layout
        // setup.
        ButterKnife.bind(this);

        preLayoutRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        preLayoutRefresh.setOnRefreshListener(this);
        // Because setRefreshing(true) does not fire the listener, the first load turns the spinner
        // on and calls onRefresh directly, 500 ms after setup.
        preLayoutRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLayoutRefresh.setRefreshing(true);
                onRefresh();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // Without a token, the spinner stops, the user is sent to login and no request is made.
        if (TextUtils.isEmpty(ApiClient.getInstance().getToken())) {
            preLayoutRefresh.setRefreshing(false);
            showToast("请重新登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // With no saved account or an empty gas number, a toast is shown and the spinner stops;
        // nothing is requested.
        if (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            preLayoutRefresh.setRefreshing(false);
            showToast("您还未绑定燃气账户，绑定后便可查看账户信息！");
        } else {
            // Unlike the gas number, the account code is not checked before sending, so it goes to
            // the request as saved.
            ApiClient.getInstance().getApiService().getWulianPaymentRecords(AppPrefs.getAccount().getGasNum(),AppPrefs.getAccount().getCode()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<List<PaymentRecordEntity>>() {
                @Override
                public void onNext(List<PaymentRecordEntity> list) {
                    showRecords(list);
                }

                @Override
                protected void handleError(ApiException ex) {
                    // Errors leave the pager and the empty view as they were.
                    showToast(ex.getErrorMessage());
                    preLayoutRefresh.setRefreshing(false);
                }

                public void showRecords(List<PaymentRecordEntity> list) {
                    if (list != null && list.size() > 0) {
                        // A fresh adapter is built on each non-empty result and replaces the
                        // previous one; setupWithViewPager then recreates the tabs from it.
                        findView(R.id.ll_empty).setVisibility(View.GONE);
                        PaymentRecordWulianPagerAdapter pagerAdapter = new PaymentRecordWulianPagerAdapter(getSupportFragmentManager(), list);
                        viewpager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewpager);
                    } else {
                        findView(R.id.ll_empty).setVisibility(View.VISIBLE);
                    }
                    preLayoutRefresh.setRefreshing(false);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_wulian_record;
    }
}
