/*
 * Lets the user add a gas account number in two steps driven by one button. The first tap checks
 * the typed number and looks it up on the server. If an account with a user name comes back, the
 * details panel appears, the input locks and the button switches to binding. The next tap sends
 * the bind request and, on success, returns the account to the caller as the activity result.
 * queryMode and gasAccount carry the state between the two steps.
 */
package com.dorrerio.gygas.uis.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddGasAccountActivity extends BaseSwipeBackActivity {

    @BindView(R.id.ed_account_num)
    EditText edAccountNum;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_property)
    TextView tvProperty;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.layout_info)
    View layoutInfo;
    @BindView(R.id.tv_bind)
    TextView tvBind;


    /**
     * Holds the number being handled. checkAccountNumInput writes the typed text into it, and a
     * successful lookup replaces it with the server's entity, which the bind step sends and
     * returns.
     */
    private GasAccountEntity gasAccount = new GasAccountEntity(false);
    private ValueAnimator animator;

    // The first click queries the account; once found, the next click binds it.
    private boolean queryMode = true;
    @BindView(R.id.tv_ic_card_type)
    TextView tvMeterType;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The annotated views stay null until this bind runs, so nothing may touch them before
        // initContent.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_gas_account;
    }

    @Override
    protected String getHeaderTitle() {
        return "添加用户编号";
    }

    @OnClick({R.id.tv_bind})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_bind) {
            if (queryMode) {
                queryAccount();
            } else {
                bindAccount();
            }
        }
    }

    private void queryAccount() {
        // A blank field stops here with the toast from the check. Otherwise the request runs on
        // the io scheduler and its callbacks on the main thread, so the views can be changed
        // directly.
        if (!validateInput())
            return;
        showProgressDialog("查询中...");
        ApiClient.getInstance().getApiService().findGasUser(gasAccount.getGasNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<GasAccountEntity>() {
                    @Override
                    public void onNext(GasAccountEntity value) {
                        showAccountInfo(value);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    public void showAccountInfo(GasAccountEntity value) {
                        dismissDialogs();
                        // An empty user name counts as not found: a toast appears and no state
                        // changes, so the user can edit the number and tap again.
                        if (TextUtils.isEmpty(value.getGasUsername())) {
                            showToast("未查询到该用户编号");
                            return;
                        }
                        layoutInfo.setVisibility(View.VISIBLE);
                        tvBind.setText("绑定");
                        // From here the server's entity replaces the local one, so the bind
                        // request and the result both carry its fields.
                        gasAccount = value;
                        tvName.setText(gasAccount.getGasUsername());
                        tvProperty.setText(gasAccount.getGasType());
                        tvAddress.setText(gasAccount.getAddress());
                        // Locking the field keeps the shown details tied to the number that will
                        // be bound.
                        edAccountNum.setEnabled(false);
                        tvMeterType.setText(gasAccount.getQblb());
                        queryMode = false;
                    }
                });
    }

    private void bindAccount() {
        showProgressDialog("添加用户编号中...");
        // The check writes the field back into gasAccount. The field is disabled after a lookup,
        // so the text written back is the text that was queried.
        if (!validateInput())
            return;
        ApiClient.getInstance().getApiService().bindGasAccount(gasAccount.getGasNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<Object>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The found account is sent back under "value" with RESULT_OK, and
                        // onBackPressed closes the screen, so the caller gets it in its result
                        // callback.
                        dismissDialogs();
                        Intent intent = new Intent();
                        intent.putExtra("value", gasAccount);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                });
    }

    private boolean validateInput() {
        // Delegates to the number check and returns its result.
        if (!checkAccountNumInput()) return false;
        return true;
    }

    private boolean checkAccountNumInput() {
        // The text is trimmed, so a field of only spaces counts as empty. For example, " 123 " is
        // stored as "123".
        String text = edAccountNum.getText().toString().trim();
        if (text.length() == 0) {
            showToast("请输入天然气用户编号");
            return false;
        }
        gasAccount.setGasNum(text);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the animator, if one is set, before teardown, and drops the reference.
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
        super.onDestroy();

    }
}
