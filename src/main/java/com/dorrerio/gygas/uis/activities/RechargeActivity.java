/*
 * Lists a bound gas account's unpaid bills and lets the user pay them one at a time, oldest first.
 * loadData fetches the account info and pending payments. When none are pending, loadGasInfo fills
 * the account header instead. Each load also fetches garbage-fee data, which can show a reminder
 * dialog and decide whether the garbage fee number goes with the next payment. Tapping the
 * earliest bill submits it to the PayPresenter2 created in initContent. Its result callbacks clear
 * the list, reload it and clear the paying flag, and success may also report the garbage reminder.
 */
package com.dorrerio.gygas.uis.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.RechargeActivityEntity;
import com.dorrerio.gygas.entities.garbage.GarbageInfoEntity;
import com.dorrerio.gygas.uis.adapters.PaymentsAdapter;
import com.dorrerio.gygas.uis.pay.MultiPayPresenter;
import com.dorrerio.gygas.uis.pay.PayPresenter2;
import com.dorrerio.gygas.uis.pay.PayView;
import com.dorrerio.gygas.uis.pay.PaymentView;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.util.DateFormatUtil;
import com.dorrerio.gygas.util.GarbageDialogs;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("NonConstantResourceId")
public class RechargeActivity extends BaseRefreshActivity<RechargeActivityEntity.PaymentsEntity> implements PayView, PaymentsAdapter.OnDetailsClickListener {
    private PaymentsAdapter adapter;
    /**
     * This holds the last result of loadData and is null until one arrives. onItemClick submits
     * nothing while it is null.
     */
    private RechargeActivityEntity rechargeEntity;
    /**
     * This flag makes the prepay hint appear only on the first onResume of this activity instance.
     */
    private boolean firstResume = true;
    /**
     * The flag is set when a payment is submitted and cleared by every result callback. While it
     * is set, item taps only show a toast, and onResume calls startTimeout on a PayPresenter2.
     */
    private boolean paying;
    /**
     * The field is typed as the PaymentView interface, so instanceof checks in onResume and
     * onActivityResult choose which presenter-specific step runs. initContent assigns a
     * PayPresenter2.
     */
    private PaymentView payPresenter;
    @BindView(R.id.tv_garbage_price)
    TextView tvGarbagePrice;
    @BindView(R.id.tv_garbage_recharge)
    TextView tvGarbageRecharge;
    @BindView(R.id.ll_garbage)
    LinearLayout llGarbage;
    @BindView(R.id.tv_user_number)
    TextView tvUserNumber;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_nature)
    TextView tvUserNature;
    @BindView(R.id.tv_total_use)
    TextView tvTotalUse;
    @BindView(R.id.tv_recharge_has_item)
    TextView tvRechargeHasItem;
    @BindView(R.id.tv_current_level)
    TextView tvCurrentLevel;
    @BindView(R.id.tv_surplus_buy)
    TextView tvSurplusBuy;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected String getHeaderTitle() {
        return "充值缴费";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.recharge_layout_empty;
    }

    /**
     * The dialog is kept so that updateGarbageView can close a reminder that is still showing
     * before it handles new data.
     */
    private GarbageDialogs.GarbageDialog garbageDialog;
    /**
     * garbageRemindNeeded records whether the latest garbage data asked for a reminder.
     * garbageReportAllowed records whether the user confirmed that reminder's dialog.
     * setGarbageRemind resets the second flag every time, so a confirmation only counts for the
     * data it was shown for.
     */
    private boolean garbageRemindNeeded;
    private boolean garbageReportAllowed;

    /**
     * Each row gets its label even when the value is null, which replaces values left from an
     * earlier load. The two quantity rows also get the unit suffix.
     */
    private void showRechargeInfo(RechargeActivityEntity entity) {
        if (entity == null) {
            return;
        }
        tvUserNumber.setText(entity.getGasNum() == null ? "用户编号：" : "用户编号：" + entity.getGasNum());
        tvUserName.setText(entity.getGasUsername() == null ? "用户姓名：" : "用户姓名：" + entity.getGasUsername());
        tvUserNature.setText(entity.getGasType() == null ? "用户性质：" : "用户性质：" + entity.getGasType());
        tvTotalUse.setText(entity.getGasTotal() == null ? "累计购气量：" : "累计购气量：" + entity.getGasTotal() + "方");
        tvCurrentLevel.setText(entity.getNowStep() == null ? "当前阶梯(一、二、三)：" : "当前阶梯(一、二、三)：" + entity.getNowStep());
        tvSurplusBuy.setText(entity.getBuyGasQuantity() == null ? "现阶段档次剩余可购气量为：" : "现阶段档次剩余可购气量为：" + entity.getBuyGasQuantity() + "方");
        tvAddress.setText(entity.getAddress() == null ? "用气地址：" : "用气地址：" + entity.getAddress());
    }

    @Override
    protected MultiItemAdapter<RechargeActivityEntity.PaymentsEntity> createAdapter() {
        adapter = new PaymentsAdapter(this, R.layout.item_recharge, dataList);
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns from a payment flow that is still pending, the PayPresenter2
        // timeout is started again.
        if (paying && payPresenter instanceof PayPresenter2) {
            ((PayPresenter2) payPresenter).startTimeout();
        }
        if (firstResume) {
            showPrepayHint();
            firstResume = false;
        }
    }

    private void showPrepayHint() {
        // After the user accepts the hint, the stored flag suppresses it on later visits. The
        // negative button leaves the flag unset, so the hint returns next time.
        if (AppPrefs.getFlag("RECHARGE_TIPS")) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.gas_prepay_hint_title)
                .setMessage(R.string.gas_prepay_hint_content)
                .setNegativeButton(R.string.gas_prepay_hint_negative, null)
                .setPositiveButton(R.string.gas_prepay_hint_positive, RechargeActivity::markTipsShown)
                .show();
    }

    /**
     * The signature matches DialogInterface.OnClickListener so that the method can be passed as a
     * method reference.
     */
    private static void markTipsShown(DialogInterface dialog, int which) {
        AppPrefs.setFlag("RECHARGE_TIPS", true);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        // adapter is assigned in createAdapter and must already be non-null here for setListener
        // to work.
        adapter.setListener(this);
        payPresenter = new PayPresenter2();
        // attach receives this activity both as the context and as the PayView that gets the
        // payment results.
        payPresenter.attach(this, this);
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // This guard covers taps that arrive while the list is empty, where dataList.get would
        // fail.
        if (dataList.size() == 0) {
            return;
        }
        if (paying) {
            showToast("支付进行中");
            return;
        }
        RechargeActivityEntity.PaymentsEntity entity = dataList.get(position);
        // Only the earliest month may be paid, and any other tap names that month instead. For
        // example, with items whose months parse to 202403 and 202402, only the 202402 item gets
        // submitted.
        RechargeActivityEntity.PaymentsEntity first = findEarliestPayment();

        // Comparing by identity works because findEarliestPayment returns an element of dataList
        // itself.
        if (entity == first && rechargeEntity != null) {
            // paying is set before the submission, so a second tap during an ongoing payment is
            // refused.
            paying = true;
            payPresenter.submitPaymentAmounts(rechargeEntity.getGasNum(), 1, entity.getMonth(), entity.getMeterReadingDate(), entity.getMoney(), getGarbageLjfNumber());
        } else {
            showToast("请先缴纳" + DateFormatUtil.formatToChineseYearMonth(first.getMonth()) + "的欠费。");
        }
    }

    /**
     * A linear scan returns the item whose month parses to the smallest integer. On a tie, the
     * earlier item is kept, and an empty list gives null. For example, months "202405", "202403"
     * and "202404" return the "202403" item. Integer.parseInt throws NumberFormatException on a
     * non-numeric month.
     */
    private RechargeActivityEntity.PaymentsEntity findEarliestPayment() {
        RechargeActivityEntity.PaymentsEntity first = null;
        int firstMonth = 0;
        int month;
        for (RechargeActivityEntity.PaymentsEntity item : dataList) {
            if (first == null) {
                firstMonth = Integer.parseInt(item.getMonth());
                first = item;
            } else {
                month = Integer.parseInt(item.getMonth());
                if (month < firstMonth) {
                    firstMonth = month;
                    first = item;
                }
            }
        }
        return first;
    }

    @Override
    public void onDetailsClick(int position) {
        RechargeActivityEntity.PaymentsEntity payment = dataList.get(position);
        Intent intent = new Intent(this, RechargeDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gasNum", rechargeEntity.getGasNum());
        bundle.putParcelable("first", findEarliestPayment());
        bundle.putParcelable("rechargeEntity", payment);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2000);
    }

    @Override
    protected void loadData(int page) {
        // Both the account and its gas number must be present. Otherwise the user is asked to bind
        // an account and the refresh ends.
        if (AppPrefs.getAccount() != null && !TextUtils.isEmpty(AppPrefs.getAccount().getGasNum())) {
            ApiClient.getInstance().getApiService().getGasPaymentRecharge(AppPrefs.getAccount().getGasNum())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorHandlingSubscriber<RechargeActivityEntity>() {
                        @Override
                        public void onNext(RechargeActivityEntity data) {
                            rechargeEntity = data;
                            showRechargeInfo(rechargeEntity);
                            // The list is cleared before new rows are added, so a refresh never
                            // duplicates rows.
                            dataList.clear();
                            // When nothing is owed, the account info is filled in from loadGasInfo
                            // instead.
                            if (rechargeEntity.getPayments() != null && rechargeEntity.getPayments().size() > 0) {
                                tvRechargeHasItem.setVisibility(View.VISIBLE);
                                // The header shows the number of pending bills, for example 3 when
                                // three payments come back.
                                tvRechargeHasItem.setText(String.format("待缴费(%s)", rechargeEntity.getPayments().size()));
                                dataList.addAll(rechargeEntity.getPayments());
                            } else {
                                tvRechargeHasItem.setVisibility(View.GONE);
                                loadGasInfo();
                            }
                            refreshAdapter.notifyDataSetChanged();
                            onLoadFinished(false);
                        }

                        @Override
                        protected void handleError(ApiException ex) {
                            showToast(ex.getErrorMessage());
                            onLoadFinished(false);
                        }
                    });
            // The garbage-fee request starts alongside the payment request rather than after it,
            // so either one may finish first.
            loadGarbageInfo();
        } else {
            showToast("您还未绑定燃气账户，绑定后便可查看账户信息！");
            onLoadFinished(false);
        }
    }

    /**
     * This fetches only the account header when nothing is pending. On success it leaves the list
     * alone, because loadData has already ended the load.
     */
    private void loadGasInfo() {
        ApiClient.getInstance().getApiService().getGasUserRecharge(AppPrefs.getAccount().getGasNum())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<RechargeActivityEntity>() {
                    @Override
                    public void onNext(RechargeActivityEntity data) {
                        if (data != null) {
                            showRechargeInfo(data);
                        }
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        onLoadFinished(false);
                    }
                });
    }

    /**
     * The garbage reminder is reported first, and that call also reloads the garbage data. The
     * list is then cleared and the adapter reset before refreshHelper.refresh reloads the bills.
     */
    @Override
    public void onPaySuccess() {
        reportGarbageRemind();
        showToast(getString(R.string.pay_success));
        dataList.clear();
        refreshAdapter.reset();
        refreshHelper.refresh();
        paying = false;
    }

    @Override
    public void onPayCancel() {
        dataList.clear();
        refreshAdapter.reset();
        refreshHelper.refresh();
        showToast(getString(R.string.pay_canceled));
        paying = false;
    }

    @Override
    public void onPayComplete() {
        dataList.clear();
        refreshAdapter.reset();
        refreshHelper.refresh();
        showToast(getString(R.string.pay_on_ensure));
        paying = false;
    }

    @Override
    public void showError(String msg) {
        dataList.clear();
        refreshAdapter.reset();
        refreshHelper.refresh();
        // An empty message falls back to the generic payment-failed string.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.pay_failed) : msg);
        paying = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result goes to a MultiPayPresenter when one is in use. With the PayPresenter2
        // from initContent, that branch does nothing.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            refreshHelper.refresh();
        } else if (payPresenter instanceof MultiPayPresenter) {
            ((MultiPayPresenter) payPresenter).handleUnionPayIntent(data);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after release makes the instanceof checks in onResume and
        // onActivityResult fail from then on.
        if (payPresenter != null) {
            payPresenter.release();
            payPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * A loading dialog stays up until either outcome dismisses it. On error, a fresh
     * GarbageDataEntity is passed on, so the garbage views are rebuilt from default data rather
     * than left as they were.
     */
    private void loadGarbageInfo() {
        showLoadingDialog("请稍候...");
        ApiClient.getInstance().getGarbageInfo(AppPrefs.getAccount().getGasNum(), false)
                .subscribe(new ErrorHandlingSubscriber<GarbageInfoEntity.GarbageDataEntity>() {
                    @Override
                    public void onNext(GarbageInfoEntity.GarbageDataEntity data) {
                        dismissDialogs();
                        // The security-check hint may appear on every successful load, because it
                        // stores no shown flag.
                        showSecurityCheckHint(data);
                        updateGarbageView(data);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        updateGarbageView(new GarbageInfoEntity.GarbageDataEntity());
                    }
                });
    }

    private void showSecurityCheckHint(GarbageInfoEntity.GarbageDataEntity data) {
        if (data.needRemindSecurityCheck()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.gas_security_check_hint_title)
                    .setMessage(R.string.gas_security_check_hint_content)
                    .setNegativeButton(R.string.gas_security_check_hint_negative, null)
                    .show();
        }
    }

    /**
     * Closing any open reminder first keeps only one on screen when a reload arrives. With a valid
     * price, the fee row is shown and the recharge text is hidden. The data is stored as a tag on
     * the recharge text for getGarbageLjfNumber.
     */
    private synchronized void updateGarbageView(GarbageInfoEntity.GarbageDataEntity data) {
        if (garbageDialog != null && garbageDialog.isDialogShowing()) {
            garbageDialog.close();
        }

        if (data.hasValidGarbagePrice()) {
            tvGarbagePrice.setText(String.format("¥%s", data.getLjf()));
            tvGarbageRecharge.setTag(data);
            llGarbage.setVisibility(View.VISIBLE);
            tvGarbageRecharge.setVisibility(View.GONE);
            if (data.needRemindGarbage()) {
                // The remind flag is set before the dialog opens, so a confirm or cancel in that
                // dialog applies to this data.
                setGarbageRemind(true);
                showGarbageDialog(data);
            } else {
                setGarbageRemind(false);
            }
        } else {
            setGarbageRemind(false);
            llGarbage.setVisibility(View.GONE);
        }
    }

    /**
     * Every new garbage state withdraws any earlier confirmation.
     */
    private synchronized void setGarbageRemind(boolean remindNeeded) {
        garbageRemindNeeded = remindNeeded;
        setGarbageReportAllowed(false);
    }

    private synchronized void setGarbageReportAllowed(boolean reportAllowed) {
        garbageReportAllowed = reportAllowed;
    }

    private synchronized void showGarbageDialog(GarbageInfoEntity.GarbageDataEntity data) {
        garbageDialog = GarbageDialogs.showReminderDialog(this, data,
                this::onGarbageDialogCancel, this::onGarbageDialogConfirm);
    }

    /**
     * Cancelling keeps the recharge text hidden, which lets getGarbageLjfNumber return the garbage
     * fee number.
     */
    private void onGarbageDialogCancel(DialogInterface dialog, int which) {
        setGarbageReportAllowed(false);
        tvGarbageRecharge.setVisibility(View.GONE);
    }

    /**
     * Confirming shows the recharge text and allows the reminder report, which makes
     * getGarbageLjfNumber return "0".
     */
    private void onGarbageDialogConfirm(DialogInterface dialog, int which) {
        setGarbageReportAllowed(true);
        tvGarbageRecharge.setVisibility(View.VISIBLE);
    }

    private void reportGarbageRemind() {
        // The report is sent only when the last garbage data asked for a reminder and the user
        // confirmed its dialog. loadGarbageInfo below resets both flags, so the report reflects
        // only the dialog choice made before this payment.
        if (garbageRemindNeeded && garbageReportAllowed) {
            Log.i("garbageRemindReport", "垃圾费暂不缴费上报开始");
            ApiClient.getInstance().setGarbageCustomerCode(AppPrefs.getAccount().getGasNum()).subscribe(new ErrorHandlingSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    Log.i("garbageRemindReport", "垃圾费暂不缴费上报成功");
                }

                @Override
                protected void handleError(ApiException ex) {
                    Log.i("garbageRemindReport", "垃圾费暂不缴费上报失败");
                }
            });
        } else {
            Log.i("garbageRemindReport", "不满足垃圾费暂不缴费上报条件");
        }

        loadGarbageInfo();
    }

    /**
     * The tagged data's fee number is returned only when the fee row is visible and the recharge
     * text is hidden; otherwise the result is "0". For example, with a valid price and a cancelled
     * reminder, the number goes with the payment, but after a confirmed reminder "0" is sent.
     */
    private String getGarbageLjfNumber() {
        if (llGarbage.getVisibility() == View.VISIBLE && tvGarbageRecharge.getVisibility() == View.GONE) {
            GarbageInfoEntity.GarbageDataEntity tag = (GarbageInfoEntity.GarbageDataEntity) tvGarbageRecharge.getTag();
            if (tag != null) {
                return tag.getLjfNumber();
            }
        }
        return "0";
    }
}
