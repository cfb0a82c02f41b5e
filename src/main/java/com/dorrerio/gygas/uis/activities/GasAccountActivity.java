/*
 * Shows the stored gas account's number, masked holder name, property type and address, then
 * refreshes them from the server. loadGasAccount checks for a token and a bound gas number, fills
 * the views from AppPrefs right away, then requests the user's details off the main thread. On
 * success the response replaces the stored account and the views are filled again from storage, so
 * the views are always bound from AppPrefs.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GasAccountActivity extends BaseSwipeBackActivity {

    @BindView(R.id.tv_account_num)
    TextView tvAccountNum;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_property)
    TextView tvProperty;
    @BindView(R.id.tv_address)
    TextView tvAddress;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_account;
    }

    @Override
    protected String getHeaderTitle() {
        return "用户档案";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Binding must precede loadGasAccount, because bindAccountInfo writes into the text views.
        ButterKnife.bind(this);
        loadGasAccount();

    }

    private void loadGasAccount() {
        if (TextUtils.isEmpty(ApiClient.getInstance().getToken())) {
            showToast("请重新登录");
            // Opens login with a plain intent; no data is bound, so the views keep their layout
            // defaults.
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        if (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            showToast("您还未绑定燃气账户，绑定后便可查看账户信息！");
            // With no bound number no request is sent and the views stay unfilled.
            return;
        }
        // Binding the cached account first shows data immediately, before the network reply
        // arrives.
        bindAccountInfo();
        ApiClient.getInstance().getApiService().findGasUser(AppPrefs.getAccount().getGasNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<GasAccountEntity>() {

                    @Override
                    public void onNext(GasAccountEntity gasAccountEntity) {
                        onAccountLoaded(gasAccountEntity);

                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        // On error only a toast appears, and the cached values already shown
                        // remain.
                        showToast(ex.getErrorMessage());
                    }

                    public void onAccountLoaded(GasAccountEntity accountEntity) {
                        // The save must come first, because bindAccountInfo reads from AppPrefs,
                        // not from the response object.
                        AppPrefs.saveAccount(accountEntity);
                        bindAccountInfo();
                    }
                });

    }

    private void bindAccountInfo() {
        // Expects a stored account; both callers run only after loadGasAccount's non-null check or
        // a fresh save.
        GasAccountEntity account = AppPrefs.getAccount();
        tvAccountNum.setText(account.getGasNum());
        String name = account.getGasUsername();
        //只显示姓名首字
        if (name != null && name.length() > 0) {
            // Any non-empty name becomes its first character plus exactly two asterisks, so a
            // three-character name shows as the first character followed by "**". A null or empty
            // name is shown unchanged.
            name = name.substring(0, 1) + "**";
        }
        tvName.setText(name);
        tvProperty.setText(account.getGasType());
        tvAddress.setText(account.getAddress());
    }


}
