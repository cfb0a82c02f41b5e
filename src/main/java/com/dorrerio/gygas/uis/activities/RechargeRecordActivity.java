/*
 * Lists the user's payment records in a refreshable list. loadData checks for a login token and a
 * bound gas account. It then requests the records for the stored gas number on an IO thread and
 * handles the result on the main thread, replacing dataList and refreshing the adapter. Each row,
 * filled in convert, shows the project, amount, gas volume and payment date. Every path out of
 * loadData calls onLoadFinished(false), whether it stops early, fails or succeeds.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.text.TextUtils;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.baseuilib.util.NumberUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.PayRecordEntity;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.activities.LoginActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeRecordActivity extends BaseRefreshActivity<PayRecordEntity> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected MultiItemAdapter<PayRecordEntity> createAdapter() {
        // The adapter is built over the inherited dataList, so changes to that list appear after
        // notifyDataSetChanged.
        return new ItemAdapter<PayRecordEntity>(this, R.layout.item_recharge_record, dataList) {

            @Override
            protected void convert(CommonViewHolder holder, PayRecordEntity item, int position) {
                holder.setText(R.id.tv_name, item.getProject());
                // The amount goes through NumberUtil.format with 2 as its second argument, and the
                // date goes through DateUtil.formatDate; the volume is printed as is.
                holder.setText(R.id.tv_price, "缴费金额：¥" + NumberUtil.format(item.getMoney(), 2));
                holder.setText(R.id.tv_gas_count, "气量：" + item.getLitre() + "立方");
                holder.setText(R.id.tv_jf_time, "缴费日期：" + DateUtil.formatDate(item.getTime()));
            }
        };
    }

    @Override
    protected void loadData(final int index) {
        // Without a token loading ends, the user is sent to login and no request is made.
        if (TextUtils.isEmpty(ApiClient.getInstance().getToken())) {
            onLoadFinished(false);
            showToast("请重新登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Unlike the token case, a missing account or gas number stops with a toast only and opens
        // no other screen.
        if (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            onLoadFinished(false);
            showToast("您还未绑定燃气账户，绑定后便可查看账户信息！");
            return;
        }

        // The account is read again here after the check above; the response is delivered on the
        // main thread, where dataList is changed.
        ApiClient.getInstance().getApiService().getPaymentRecords(AppPrefs.getAccount().getGasNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<PayRecordEntity>>() {
                    @Override
                    public void onNext(List<PayRecordEntity> payRecordEntities) {
                        onDataLoaded(payRecordEntities);
                    }

                    @Override
                    protected void handleError(ApiException exception) {
                        // Shows the exception's message and ends loading; the list keeps its
                        // previous contents.
                        showToast(exception.getErrorMessage());
                        onLoadFinished(false);
                    }

                    public void onDataLoaded(List<PayRecordEntity> payRecordEntities) {
                        // Each successful load replaces the whole list; a null body leaves it
                        // empty.
                        dataList.clear();
                        if (payRecordEntities != null)
                            dataList.addAll(payRecordEntities);
                        refreshAdapter.notifyDataSetChanged();
                        onLoadFinished(false);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }

    @Override
    protected String getHeaderTitle() {
        return "缴费记录";
    }
}
