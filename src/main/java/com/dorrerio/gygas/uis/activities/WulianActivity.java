/*
 * Runs a gas recharge page. It shows the bound account's details, works out a pipeline-share fee
 * and a total from the amount typed in, submits the payment through PayPresenter2, and handles an
 * optional garbage-fee reminder. initContent binds the views, attaches the presenter and starts
 * two loads: user info, which fills userEntity and the hidden share value, and garbage info, which
 * sets the garbage row, its tag and the reminder flags. Each edit of the amount disables the
 * charge view until afterTextChanged has computed a valid total. A click submits that total plus
 * getGarbageRechargeAmount while payInProgress blocks repeats. The four PayView callbacks clear
 * the flag and reload the user info, and a success also reports an accepted reminder and reloads
 * the garbage info.
 */
package com.dorrerio.gygas.uis.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseHeaderActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.WulianActivityEntity;
import com.dorrerio.gygas.entities.garbage.GarbageInfoEntity;
import com.dorrerio.gygas.uis.pay.MultiPayPresenter;
import com.dorrerio.gygas.uis.pay.PaymentView;
import com.dorrerio.gygas.uis.pay.PayPresenter2;
import com.dorrerio.gygas.uis.pay.PayView;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.util.DateFormatUtil;
import com.dorrerio.gygas.util.GarbageDialogs;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.activities.LoginActivity;

import java.math.BigDecimal;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PayView so that the presenter can report each payment outcome back through
 * onPaySuccess, onPayCancel, onPayComplete and showError.
 */
@SuppressLint("NonConstantResourceId")
public class WulianActivity extends BaseHeaderActivity implements PayView {
    @BindView(R.id.tv_price_wl)
    TextView tvPrice;
    @BindView(R.id.tv_user_number_wl)
    TextView tvUserNumber;
    @BindView(R.id.tv_user_name_wl)
    TextView tvUserName;
    @BindView(R.id.tv_user_nature_wl)
    TextView tvUserNature;
    @BindView(R.id.tv_total_use_wl)
    TextView tvMeterNumber;
    @BindView(R.id.tv_current_level_wl)
    TextView tvMeterMaker;
    @BindView(R.id.tv_address_wl)
    TextView tvAddress;
    @BindView(R.id.tv_address_rwf)
    TextView tvRwf;
    @BindView(R.id.tv_price_rwf)
    TextView tvPayRwf;
    @BindView(R.id.tv_price_hj)
    TextView tvPriceHj;
    @BindView(R.id.tv_wulian_charge)
    TextView tvWulianCharge;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.wltime)
    TextView wlTime;
    /**
     * Holds the remaining share fee as a plain number written by showUserInfo. It stays empty
     * until user info arrives, and the amount watcher stops early while it is empty.
     */
    @BindView(R.id.hiddenrwf)
    TextView hiddenRwf;
    @BindView(R.id.tv_garbage_price)
    TextView tvGarbagePrice;
    /**
     * Its tag carries the current garbage entity, and its visibility records the reminder choice:
     * visible after accepting and gone after declining. getGarbageRechargeAmount reads both.
     */
    @BindView(R.id.tv_garbage_recharge)
    TextView tvGarbageRecharge;
    /**
     * Shown only when the garbage info has a valid price.
     */
    @BindView(R.id.ll_garbage)
    LinearLayout llGarbage;

    /**
     * Set by each successful user-info load. onClick submits nothing while it is null.
     */
    private WulianActivityEntity userEntity;
    private PaymentView payPresenter;
    /**
     * True from submit until a PayView callback arrives. It blocks a second submit and makes
     * onResume restart the presenter timeout.
     */
    private boolean payInProgress;
    /**
     * Created once and reused. Each click overwrites its month, reading date and amounts.
     */
    private WulianActivityEntity.PaymentsEntity paymentEntity;
    /**
     * True when the latest garbage info asked for a reminder. Each change also resets
     * garbageConfirmedFlag.
     */
    private boolean garbageRemindFlag;
    /**
     * Set by the reminder dialog's buttons. The report after payment is sent only when this flag
     * and garbageRemindFlag are both true.
     */
    private boolean garbageConfirmedFlag;
    /**
     * Last reminder dialog shown. updateGarbageView closes it if it is still open before applying
     * new info.
     */
    private GarbageDialogs.GarbageDialog garbageDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian;
    }

    @Override
    protected String getHeaderTitle() {
        return "充值缴费";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        wlTime.setText(DateFormatUtil.getToday());
        // The charge view stays disabled until the watcher has produced a valid total.
        tvWulianCharge.setEnabled(false);
        //输入金额变化时重新计算分摊费和合计
        tvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit disables charging until afterTextChanged has checked the new text.
                tvWulianCharge.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String totalPrice = tvPrice.getText().toString();
                if (TextUtils.isEmpty(totalPrice)) {
                    showToast("请输入您要充值的金额");
                    return;
                }
                BigDecimal totalPricef;
                try {
                    // Truncated to two decimals, so "12.349" becomes 12.34. Text that is not a
                    // number throws NumberFormatException and the method returns.
                    totalPricef = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_DOWN);
                } catch (NumberFormatException ex) {
                    showToast("请输入您要充值的金额");
                    return;
                }
                // Amounts below 1 are rejected: 0.99 shows the toast and leaves charging disabled.
                if (totalPricef.compareTo(BigDecimal.ONE) < 0) {
                    showToast("请输入您要充值的金额");
                    return;
                }
                // The share is not known until the user info has arrived.
                if (TextUtils.isEmpty(hiddenRwf.getText())) {
                    return;
                }
                BigDecimal rwf = new BigDecimal(hiddenRwf.getText().toString()).setScale(2, BigDecimal.ROUND_DOWN);
                BigDecimal minRwf = new BigDecimal("20.00");
                BigDecimal payRwf;
                // A remaining share of 20.00 or less is charged in full. With rwf 15.00, payRwf is
                // 15.00 whatever the amount.
                if (rwf.compareTo(minRwf) <= 0) {
                    payRwf = rwf;
                } else {
                    //分摊费按充值金额的40%计算，不超过剩余分摊费，最低20
                    payRwf = totalPricef.multiply(new BigDecimal("0.4")).setScale(2, BigDecimal.ROUND_DOWN);
                    // With rwf 100.00: an amount of 30 gives 12.00, raised to 20.00; an amount of
                    // 100 gives 40.00; an amount of 300 gives 120.00, capped at 100.00.
                    if (payRwf.compareTo(rwf) > 0) {
                        payRwf = rwf;
                    } else if (payRwf.compareTo(minRwf) <= 0) {
                        payRwf = minRwf;
                    }
                }
                // The total is the amount plus the share, so an amount of 100 with rwf 100.00
                // gives 140.00.
                BigDecimal hj = totalPricef.add(payRwf);

                // toPlainString keeps the shown value free of exponent notation.
                tvPayRwf.setText(payRwf.toPlainString());

                tvPriceHj.setText(hj.toPlainString());
                tvWulianCharge.setEnabled(true);
            }
        });
        payPresenter = new PayPresenter2();
        payPresenter.attach(this, this);
        loadUserInfo();
        loadGarbageInfo();
    }

    /**
     * Fills paymentEntity and toggles the selected state on every click, even when no user info
     * has loaded yet. The submit itself happens only with user info and no payment pending.
     */
    @OnClick(R.id.tv_wulian_charge)
    public void onClick(View view) {
        //总费用
        String amount = tvPriceHj.getText().toString();
        if (paymentEntity == null) {
            paymentEntity = new WulianActivityEntity.PaymentsEntity();
        }
        paymentEntity.setMonth(DateFormatUtil.formatNow("yyyyMM"));
        // The reading time is formatted to the second, with a fixed ".000" millisecond suffix.
        paymentEntity.setMeterReadingDate(DateFormatUtil.formatNow("yyyy-MM-dd HH:mm:ss") + ".000");
        // The amount is the total from tvPriceHj (charge plus share) and is used for both money
        // and gas money.
        paymentEntity.setMoney(amount);
        paymentEntity.setGasMoney(amount);
        tvWulianCharge.setSelected(!tvWulianCharge.isSelected());
        // Without user info there is no gas number to pay against.
        if (userEntity == null) {
            return;
        }
        if (payInProgress) {
            showToast("支付进行中");
            return;
        }
        // Set before submitting, so a second tap while the presenter works only shows the toast.
        payInProgress = true;
        // The garbage amount is "0" unless the garbage fee is to be included, as worked out by
        // getGarbageRechargeAmount.
        payPresenter.submitPaymentAmounts(userEntity.getGasNum(),
                2,
                paymentEntity.getMonth(),
                paymentEntity.getMeterReadingDate(),
                paymentEntity.getMoney(),
                getGarbageRechargeAmount());
    }

    private void showUserInfo(WulianActivityEntity entity) {
        if (entity == null) {
            return;
        }
        // Each line shows its label alone when the field is null, and the label plus the value
        // otherwise.
        tvUserNumber.setText(entity.getGasNum() == null ? "用户编号：" : "用户编号：" + entity.getGasNum());
        tvUserName.setText(entity.getGasUsername() == null ? "用户姓名：" : "用户姓名：" + entity.getGasUsername());
        tvMeterNumber.setText(entity.getQbbh() == null ? "气表编号：" : "气表编号：" + entity.getQbbh());
        tvMeterMaker.setText(entity.getQblb() == null ? "气表厂家：" : "气表厂家：" + entity.getQblb());
        tvUserNature.setText(entity.getGasType() == null ? "用户性质：" : "用户性质：" + entity.getGasType());
        tvAddress.setText(entity.getAddress() == null ? "用气地址：" : "用气地址：" + entity.getAddress());
        tvRwf.setText(entity.getRwf() == null ? "剩余长输管道建设分摊费：0.00" : "剩余长输管道建设分摊费：" + entity.getRwf());
        //存到隐藏控件里面，为输入燃气费使用
        hiddenRwf.setText(entity.getRwf().toPlainString());
    }

    /**
     * Sends the user to login when there is no token, and stops with a toast when no gas number is
     * bound. Otherwise it queries on the io scheduler and delivers on the main thread, so the
     * views are updated on the UI thread.
     */
    protected void loadUserInfo() {
        if (TextUtils.isEmpty(ApiClient.getInstance().getToken())) {
            showToast("请重新登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            showToast("您还未绑定燃气账户，绑定后便可查看账户信息！");
            return;
        }
        ApiClient.getInstance().getApiService().queryWulianActivity(AppPrefs.getAccount().getGasNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<WulianActivityEntity>() {
                    @Override
                    public void onNext(WulianActivityEntity entity) {
                        onUserInfo(entity);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        // On failure only the message is shown, and userEntity keeps its previous
                        // value.
                        showToast(ex.getMessage());
                    }

                    public void onUserInfo(WulianActivityEntity entity) {
                        // Stored before the views are filled, so onClick can use it.
                        userEntity = entity;
                        showUserInfo(entity);
                    }
                });
    }

    /**
     * While a payment is pending, coming back to the page restarts the timeout. The cast is needed
     * because startTimeout is called on PayPresenter2, not through PaymentView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (payInProgress) {
            //激活，重启超时
            if (payPresenter instanceof PayPresenter2) {
                ((PayPresenter2) payPresenter).startTimeout();
            }
        }
    }

    /**
     * Reports an accepted garbage reminder (which also reloads the garbage info), reloads the user
     * info to refresh the balance and share, and clears payInProgress.
     */
    @Override
    public void onPaySuccess() {
        reportGarbageRemind();
        loadUserInfo();
        showToast(getString(R.string.pay_success));
        payInProgress = false;
    }

    @Override
    public void onPayCancel() {
        loadUserInfo();
        showToast(getString(R.string.pay_canceled));
        payInProgress = false;
    }

    @Override
    public void onPayComplete() {
        loadUserInfo();
        showToast(getString(R.string.pay_on_ensure));
        payInProgress = false;
    }

    /**
     * Like the other outcome callbacks, it reloads the user info and clears payInProgress. An
     * empty message falls back to the pay_failed string.
     */
    @Override
    public void showError(String message) {
        loadUserInfo();
        showToast(TextUtils.isEmpty(message) ? getString(R.string.pay_failed) : message);
        payInProgress = false;
    }

    /**
     * A successful result for request code 2000 only reloads the user info. Other results go to
     * the presenter only when it is a MultiPayPresenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            loadUserInfo();
            return;
        }

        if (payPresenter instanceof MultiPayPresenter) {
            ((MultiPayPresenter) payPresenter).handleUnionPayIntent(data);
        }
    }

    /**
     * Releases the presenter before the base class tears down and drops the reference.
     */
    @Override
    protected void onDestroy() {
        if (payPresenter != null) {
            payPresenter.release();
            payPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a loading dialog, then fills the balance, the security-check dialog and the garbage
     * row. On error it dismisses the dialog and passes a fresh empty entity to updateGarbageView.
     */
    private void loadGarbageInfo() {
        // Without a bound account there is no fee to ask for.
        if (AppPrefs.getAccount() == null) {
            return;
        }
        showLoadingDialog("请稍候...");
        ApiClient.getInstance().getGarbageInfo(AppPrefs.getAccount().getGasNum(), true)
                .subscribe(new ErrorHandlingSubscriber<GarbageInfoEntity.GarbageDataEntity>() {
                    @Override
                    public void onNext(GarbageInfoEntity.GarbageDataEntity entity) {
                        onGarbageData(entity);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        updateGarbageView(new GarbageInfoEntity.GarbageDataEntity());
                    }

                    public void onGarbageData(GarbageInfoEntity.GarbageDataEntity entity) {
                        dismissDialogs();
                        // "--" is shown when no balance comes back.
                        String showBalance = "--";
                        if (!TextUtils.isEmpty(entity.getWulianBalance())) {
                            showBalance = entity.getWulianBalance();
                        }
                        tvBalance.setText(String.format("剩余金额:%s", showBalance));
                        showSecurityCheckDialog(entity);
                        updateGarbageView(entity);
                    }
                });
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    private void showSecurityCheckDialog(GarbageInfoEntity.GarbageDataEntity entity) {
        if (entity.needRemindSecurityCheck()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.gas_security_check_hint_title)
                    .setMessage(R.string.gas_security_check_hint_content)
                    .setNegativeButton(R.string.gas_security_check_hint_negative, null)
                    .show();
        }
    }

    /**
     * Closes a still-open reminder dialog first, so new info never leaves an old dialog stacked
     * under a new one.
     */
    private synchronized void updateGarbageView(GarbageInfoEntity.GarbageDataEntity entity) {
        if (garbageDialog != null) {
            if (garbageDialog.isDialogShowing()) {
                garbageDialog.close();
            }
        }
        if (entity.hasValidGarbagePrice()) {
            tvGarbagePrice.setText(String.format("¥%s", entity.getLjf()));
            tvGarbageRecharge.setTag(entity);
            llGarbage.setVisibility(View.VISIBLE);
            // Hidden until the user accepts the reminder. With the row visible and this view gone,
            // the garbage fee is added to the payment.
            tvGarbageRecharge.setVisibility(View.GONE);
            if (entity.needRemindGarbage()) {
                setGarbageRemindFlag(true);
                showGarbageDialog(entity);
            } else {
                setGarbageRemindFlag(false);
            }
        } else {
            setGarbageRemindFlag(false);
            llGarbage.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the confirmation, so an answer to an earlier dialog does not carry over to new
     * garbage info.
     */
    private synchronized void setGarbageRemindFlag(boolean remind) {
        garbageRemindFlag = remind;
        setGarbageConfirmedFlag(false);
    }

    private synchronized void setGarbageConfirmedFlag(boolean confirmed) {
        garbageConfirmedFlag = confirmed;
    }


    /**
     * The first listener passed is treated as the decline and the second as the accept.
     */
    private void showGarbageDialog(GarbageInfoEntity.GarbageDataEntity entity) {
        garbageDialog = GarbageDialogs.showReminderDialog(this, entity,
                (dialog, which) -> onGarbageRemindDeclined(dialog, which),
                (dialog, which) -> onGarbageRemindAccepted(dialog, which));
    }

    private void onGarbageRemindDeclined(DialogInterface dialog, int which) {
        setGarbageConfirmedFlag(false);
        tvGarbageRecharge.setVisibility(View.GONE);
    }

    /**
     * Showing tvGarbageRecharge makes getGarbageRechargeAmount return "0". This accepted case is
     * the one reported after a successful payment.
     */
    private void onGarbageRemindAccepted(DialogInterface dialog, int which) {
        setGarbageConfirmedFlag(true);
        tvGarbageRecharge.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the gas number only when a reminder was raised and accepted, and only logs the
     * outcome. The garbage info is reloaded in every case.
     */
    private void reportGarbageRemind() {
        if (garbageRemindFlag && garbageConfirmedFlag) {
            Log.i("garbageRemindReport", "垃圾费暂不缴费上报开始");
            ApiClient.getInstance().setGarbageCustomerCode(AppPrefs.getAccount().getGasNum())
                    .subscribe(new ErrorHandlingSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            onReported(s);
                        }

                        @Override
                        protected void handleError(ApiException ex) {
                            Log.i("garbageRemindReport", "垃圾费暂不缴费上报失败");
                        }

                        public void onReported(String s) {
                            Log.i("garbageRemindReport", "垃圾费暂不缴费上报成功");
                        }
                    });
        } else {
            Log.i("garbageRemindReport", String.format("不满足垃圾费暂不缴费上报条件,%s,%s", garbageRemindFlag, garbageConfirmedFlag));
        }
        loadGarbageInfo();
    }

    /**
     * Returns the entity's garbage amount when the row is visible and tvGarbageRecharge is gone,
     * for example after declining the reminder. It returns "0" after accepting, when there is no
     * valid price, or when the tag is empty.
     */
    private String getGarbageRechargeAmount() {
        if (llGarbage.getVisibility() == View.VISIBLE && tvGarbageRecharge.getVisibility() == View.GONE) {
            GarbageInfoEntity.GarbageDataEntity entity = (GarbageInfoEntity.GarbageDataEntity) tvGarbageRecharge.getTag();
            if (entity != null) {
                return entity.getLjfNumber();
            }
        }
        return "0";
    }
}
