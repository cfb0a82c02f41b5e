/*
 * Shows one month's gas bill from the intent extras and lets the user pay it, along with an
 * optional garbage fee. initContent reads the current and first payment and the gas number, fills
 * the bill labels, attaches a PayPresenter2 and loads garbage info. The garbage result may open a
 * reminder dialog, and the answer decides the garbage amount sent with the payment. A tap on the
 * pay button submits through the presenter, which reports back through the PayView callbacks. The
 * paying flag is set from submit until the first callback; it blocks a second submit and makes
 * onResume restart the presenter timeout.
 */
package com.dorrerio.gygas.uis.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.RechargeActivityEntity;
import com.dorrerio.gygas.entities.garbage.GarbageInfoEntity;
import com.dorrerio.gygas.uis.pay.MultiPayPresenter;
import com.dorrerio.gygas.uis.pay.PayPresenter2;
import com.dorrerio.gygas.uis.pay.PayView;
import com.dorrerio.gygas.uis.pay.PaymentView;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.util.DateFormatUtil;
import com.dorrerio.gygas.util.GarbageDialogs;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;

@SuppressLint("NonConstantResourceId")
public class RechargeDetailsActivity extends BaseSwipeBackActivity implements PayView {
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_item)
    TextView tvItem;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_money_all)
    TextView tvMoneyAll;
    @BindView(R.id.tv_liquidated_damages)
    TextView tvLiquidatedDamages;
    @BindView(R.id.tv_add_minus)
    TextView tvAddMinus;
    @BindView(R.id.tv_one_level)
    TextView tvOneLevel;
    @BindView(R.id.tv_two_level)
    TextView tvTwoLevel;
    @BindView(R.id.tv_three_level)
    TextView tvThreeLevel;
    @BindView(R.id.tv_pay)
    TextView tvPay;

    @BindView(R.id.tv_garbage_price)
    TextView tvGarbagePrice;
    @BindView(R.id.tv_garbage_recharge)
    TextView tvGarbageRecharge;
    @BindView(R.id.ll_garbage)
    LinearLayout llGarbage;

    /**
     * The bill shown and paid here; when it is null no labels are filled and pay taps are ignored.
     */
    private RechargeActivityEntity.PaymentsEntity currentPayment;
    /**
     * The payment that must be settled first; a tap pays only when its month equals
     * currentPayment's month.
     */
    private RechargeActivityEntity.PaymentsEntity firstPayment;
    private PaymentView payHandler;
    /**
     * True from submit until a success, cancel, complete or error callback; a tap while it is set
     * only shows a toast.
     */
    private boolean paying;
    private String gasNum;
    private GarbageDialogs.GarbageDialog garbageDialog;
    /**
     * garbageRemind is set when the loaded info asks for a reminder, and garbageRechargeChosen
     * when the user accepts the dialog. Setting the first always resets the second, and
     * reportGarbageUnpaid sends its report only when both are true.
     */
    private boolean garbageRemind, garbageRechargeChosen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_details;
    }

    @Override
    protected String getHeaderTitle() {
        return "费用详情";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        // Extras hold the payment to show, the first unpaid payment and the gas number used to
        // submit; any of them may be absent.
        currentPayment = getIntent().getParcelableExtra("rechargeEntity");
        firstPayment = getIntent().getParcelableExtra("first");
        gasNum = getIntent().getStringExtra("gasNum");
        if (currentPayment != null) {
            // A null month or reading date leaves the label empty instead of printing the prefix
            // with no date.
            tvMonth.setText(currentPayment.getMonth() == null ? "" : "欠费月份：" + DateFormatUtil.formatToYearMonth(currentPayment.getMonth()));
            tvDate.setText(currentPayment.getMeterReadingDate() == null ? "" : "抄表日期：" + DateFormatUtil.formatToDotDate(currentPayment.getMeterReadingDate()));
            tvMoney.setText(String.format("待缴费金额：￥%s", currentPayment.getMoney()));
            tvStart.setText(String.format("气表起数：%s", currentPayment.getSurfaceStart()));
            tvEnd.setText(String.format("气表止数：%s", currentPayment.getSurfaceEnd()));
            tvMoneyAll.setText(String.format("气费：%s元", currentPayment.getGasMoney()));
            tvLiquidatedDamages.setText(String.format("违约金：%s元", currentPayment.getPenalty()));
            tvAddMinus.setText(String.format("加减气量：%s方", currentPayment.getAddSubtractQuantity()));
            tvOneLevel.setText(String.format("一档气费：%s元", currentPayment.getFirstGears()));
            tvTwoLevel.setText(String.format("二档气费：%s元", currentPayment.getSecondGears()));
            tvThreeLevel.setText(String.format("三档气费：%s元", currentPayment.getThirdGears()));
        }

        payHandler = new PayPresenter2();
        payHandler.attach(this, this);
        // The garbage load uses the gas number stored in AppPrefs, not the gasNum extra read
        // above.
        loadGarbageInfo();
    }

    @OnClick(R.id.tv_pay)
    public void onClick() {
        if (currentPayment == null || gasNum == null) {
            return;
        }
        if (paying) {
            showToast("支付进行中");
            return;
        }
        // Payment goes ahead only when this bill's month equals firstPayment's month; otherwise
        // the toast asks the user to pay firstPayment's month first.
        if (TextUtils.equals(currentPayment.getMonth(), firstPayment.getMonth())) {
            paying = true;
            // The garbage amount is read from getGarbageLjfNumber at tap time, so it reflects the
            // current dialog answer; the other values come straight from the bill.
            payHandler.submitPaymentAmounts(gasNum, 1, currentPayment.getMonth(), currentPayment.getMeterReadingDate(), currentPayment.getMoney(), getGarbageLjfNumber());
        } else {
            showToast("请先缴纳" + DateFormatUtil.formatToChineseYearMonth(firstPayment.getMonth()) + "的欠费。");
        }
    }

    @Override
    public void onPaySuccess() {
        // Runs before the flag is cleared and the screen closes; a report is sent only if the
        // reminder was accepted.
        reportGarbageUnpaid();
        showToast(getString(R.string.pay_success));
        paying = false;
        // Finishing is posted to the decor view about 10 ms later, so this callback returns before
        // the activity finishes with RESULT_OK.
        getWindow().getDecorView().postDelayed(this::finishAfterPaySuccess, 10);
    }

    private void finishAfterPaySuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayCancel() {
        showToast(getString(R.string.pay_canceled));
        paying = false;
    }

    @Override
    public void onPayComplete() {
        showToast(getString(R.string.pay_on_ensure));
        // Finishes with RESULT_OK after the same short delay as on success, but no garbage report
        // is sent.
        getWindow().getDecorView().postDelayed(this::finishAfterPayConfirm, 10);
        paying = false;
    }

    private void finishAfterPayConfirm() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(String message) {
        // A null or empty message falls back to the generic pay-failed string.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.pay_failed) : message);
        this.paying = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data is forwarded only when the handler is a MultiPayPresenter.
        if (payHandler instanceof MultiPayPresenter) {
            ((MultiPayPresenter) payHandler).handleUnionPayIntent(data);
        }
    }

    @Override
    protected void onDestroy() {
        if (payHandler != null) {
            payHandler.release();
            payHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume while a payment is still pending starts the presenter's timeout again.
        if (paying && payHandler instanceof PayPresenter2) {
            ((PayPresenter2) payHandler).startTimeout();
        }
    }

    private void loadGarbageInfo() {
        // The loading dialog is dismissed on both the success path and the error path below.
        showLoadingDialog("请稍候...");
        ApiClient.getInstance().getGarbageInfo(AppPrefs.getAccount().getGasNum(), false).subscribe(new ErrorHandlingSubscriber<GarbageInfoEntity.GarbageDataEntity>() {
            @Override
            public void onNext(GarbageInfoEntity.GarbageDataEntity garbageDataEntity) {
                onGarbageInfo(garbageDataEntity);
            }

            public void onGarbageInfo(GarbageInfoEntity.GarbageDataEntity garbageDataEntity) {
                dismissDialogs();
                showSecurityCheckHint(garbageDataEntity);
                updateGarbageView(garbageDataEntity);
            }

            @Override
            protected void handleError(ApiException exception) {
                dismissDialogs();
                // On error a new default entity goes through the same update path, so an open
                // reminder dialog is closed and the row is laid out from that entity.
                updateGarbageView(new GarbageInfoEntity.GarbageDataEntity());
            }
        });
    }

    private void showSecurityCheckHint(GarbageInfoEntity.GarbageDataEntity entity) {
        // This hint is independent of the garbage reminder; its only button is a negative one with
        // no listener, so it just dismisses.
        if (entity.needRemindSecurityCheck()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.gas_security_check_hint_title)
                    .setMessage(R.string.gas_security_check_hint_content)
                    .setNegativeButton(R.string.gas_security_check_hint_negative, null)
                    .show();
        }
    }

    private synchronized void updateGarbageView(GarbageInfoEntity.GarbageDataEntity garbage) {
        // An open reminder dialog is closed before new info is applied, so at most one is showing.
        if (garbageDialog != null && garbageDialog.isDialogShowing()) {
            garbageDialog.close();
        }
        // With a valid price, the row shows the fee and the entity is stored as the recharge
        // label's tag for getGarbageLjfNumber. The label starts hidden, so the fee is included
        // unless the user later accepts the reminder.
        if (garbage.hasValidGarbagePrice()) {
            tvGarbagePrice.setText(String.format("¥%s", garbage.getLjf()));
            tvGarbageRecharge.setTag(garbage);
            llGarbage.setVisibility(View.VISIBLE);
            tvGarbageRecharge.setVisibility(View.GONE);
            if (garbage.needRemindGarbage()) {
                setGarbageRemind(true);
                showGarbageRemindDialog(garbage);
            } else {
                setGarbageRemind(false);
            }
        } else {
            // Without a valid price the row is hidden, so getGarbageLjfNumber returns "0".
            setGarbageRemind(false);
            llGarbage.setVisibility(View.GONE);
        }
    }

    private synchronized void setGarbageRemind(boolean garbageRemind) {
        this.garbageRemind = garbageRemind;
        // Any change to the reminder state discards an earlier dialog choice.
        setGarbageRechargeChosen(false);
    }

    private synchronized void setGarbageRechargeChosen(boolean garbageRechargeChosen) {
        this.garbageRechargeChosen = garbageRechargeChosen;
    }

    private void showGarbageRemindDialog(GarbageInfoEntity.GarbageDataEntity garbage) {
        // The first listener handles decline and the second handles accept; each only updates the
        // choice flag and the recharge label's visibility.
        garbageDialog = GarbageDialogs.showReminderDialog(this, garbage,
                (dialog, which) -> onGarbageRechargeDeclined(dialog, which),
                (dialog, which) -> onGarbageRechargeAccepted(dialog, which));
    }

    private void onGarbageRechargeDeclined(DialogInterface dialog, int which) {
        setGarbageRechargeChosen(false);
        // Hiding the label keeps the garbage amount in the next payment.
        tvGarbageRecharge.setVisibility(View.GONE);
    }

    private void onGarbageRechargeAccepted(DialogInterface dialog, int which) {
        setGarbageRechargeChosen(true);
        // A visible label makes getGarbageLjfNumber return "0" and lets reportGarbageUnpaid send
        // its report after a successful payment.
        tvGarbageRecharge.setVisibility(View.VISIBLE);
    }

    /**
     * Reports only when a reminder is active and the user accepted it; the result is only logged.
     * Garbage info is not reloaded: the screen finishes right after a successful payment.
     */
    private void reportGarbageUnpaid() {
        if (garbageRemind && garbageRechargeChosen) {
            Log.i("garbageRemindReport", "垃圾费暂不缴费上报开始");
            ApiClient.getInstance().setGarbageCustomerCode(AppPrefs.getAccount().getGasNum()).subscribe(new ErrorHandlingSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    onReported(s);
                }

                public void onReported(String s) {
                    Log.i("garbageRemindReport", "垃圾费暂不缴费上报成功");
                }

                @Override
                protected void handleError(ApiException exception) {
                    Log.i("garbageRemindReport", "垃圾费暂不缴费上报失败");
                }
            });
        } else {
            Log.i("garbageRemindReport", "不满足垃圾费暂不缴费上报条件");
        }
    }

    private String getGarbageLjfNumber() {
        // Example: valid price and reminder accepted gives a visible label, so "0" is returned. If
        // the reminder is declined or never shown, the label stays GONE and the tagged entity's
        // ljf number is returned. A hidden row or a missing tag also gives "0".
        if (llGarbage.getVisibility() == View.VISIBLE && tvGarbageRecharge.getVisibility() == View.GONE) {
            GarbageInfoEntity.GarbageDataEntity garbage = (GarbageInfoEntity.GarbageDataEntity) tvGarbageRecharge.getTag();
            if (garbage != null) {
                return garbage.getLjfNumber();
            }
        }
        return "0";
    }
}
