/*
 * Looks up business progress by an ID number the user types, and opens BusinessProgressActivity
 * with the result. Tapping the select button trims the input, rejects an empty value with a toast,
 * shows a progress dialog and sends the query off the main thread. The reply comes back on the
 * main thread, where the dialog is dismissed on both the success and the error path. A reply
 * without a name counts as no data; only a named result is passed on, as a Parcelable under the
 * key "value".
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.BusinessProgressEntity;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GasSelectActivity extends BaseSwipeBackActivity {
    @BindView(R.id.ed_account_num)
    EditText edIdNumber;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_select;
    }

    @Override
    protected String getHeaderTitle() {
        return "业务进展";
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Binding must happen here, because queryBusinessProgress reads edIdNumber.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.select)
    public void onSelectClicked() {
        queryBusinessProgress();
    }

    private void queryBusinessProgress() {
        // Because of trim, input made only of spaces counts as empty and is rejected below.
        String idNumber = edIdNumber.getText().toString().trim();
        if (idNumber.length() == 0) {
            showToast("请输入身份证号");
            return;
        }
        // The dialog stays up until onQueryResult or handleError dismisses it.
        showProgressDialog("查询中...");
        ApiClient.getInstance().getApiService().getBusinessProgress(idNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<BusinessProgressEntity>() {
                    @Override
                    public void onNext(BusinessProgressEntity businessProgressEntity) {
                        onQueryResult(businessProgressEntity);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    public void onQueryResult(BusinessProgressEntity entity) {
                        dismissDialogs();
                        // A null body and a body with an empty name both show the no-data toast
                        // instead of opening the detail screen.
                        if (entity == null || TextUtils.isEmpty(entity.getName())) {
                            showToast("未查询到数据");
                        } else {
                            Bundle bundle = new Bundle();
                            // The entity travels under the key "value" in the bundle handed to
                            // startActivityWithAnim.
                            bundle.putParcelable("value", entity);
                            commonEntity.startActivityWithAnim(BusinessProgressActivity.class, bundle);
                        }
                    }
                });

    }


}
