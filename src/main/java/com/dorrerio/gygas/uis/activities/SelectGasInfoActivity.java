/*
 * A menu screen with three entries that open other screens through
 * commonEntity.startActivityWithAnim. Business and account info open directly. Cost records first
 * checks the stored gas account and picks a records screen from its code.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

public class SelectGasInfoActivity extends BaseSwipeBackActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_gas_info;
    }

    @Override
    protected String getHeaderTitle() {
        return "用气查询";
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_business, R.id.tv_account_info, R.id.tv_cost_records})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_business://业务办理
                commonEntity.startActivityWithAnim(GasSelectActivity.class);
                break;
            case R.id.tv_account_info://账户信息
                commonEntity.startActivityWithAnim(GasAccountActivity.class);
                break;
            case R.id.tv_cost_records://缴费记录
                GasAccountEntity account = AppPrefs.getAccount();
                // With no account or no gas number, a toast is shown and the user is sent to
                // account management.
                if (account==null||TextUtils.isEmpty(account.getGasNum())) {
                    showToast("请先登录并绑定户号");
                    commonEntity.startActivityWithAnim(GasAccountManagerActivity.class);
                    return;
                }
                String code = account.getCode();
                // An account without a code also goes to account management, but with no toast.
                if (TextUtils.isEmpty(code)){
                    commonEntity.startActivityWithAnim(GasAccountManagerActivity.class);
                    return;
                }
                // Codes "16" to "20" open PaymentRecordWulianActivity; any other non-empty code
                // opens PaymentRecordActivity.
                if (code.equals("16") || code.equals("17") || code.equals("18")
                        || code.equals("19") || code.equals("20")) {
                    commonEntity.startActivityWithAnim(PaymentRecordWulianActivity.class);
                }else{
                    commonEntity.startActivityWithAnim(PaymentRecordActivity.class);
                }
                break;
        }
    }
}
