/*
 * Shows one payment record's details as labelled lines of text. newInstance stores the record
 * under the "PaymentRecordEntity" argument key. initViews binds the ten text views, reads the
 * record back, and writes each line.
 */
package com.dorrerio.gygas.uis.fragments;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.PaymentRecordEntity;
import com.dorrerio.gygas.util.DateFormatUtil;

public class PaymentRecordFragment extends BaseFragment {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_paymented)
    TextView tvPaymented;
    @BindView(R.id.tv_gas_money)
    TextView tvGasMoney;
    @BindView(R.id.tv_meter_date)
    TextView tvMeterDate;
    @BindView(R.id.tv_meter_num)
    TextView tvMeterNum;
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

    private PaymentRecordEntity paymentRecord;
    private Unbinder unbinder;

    /**
     * Build the fragment through this method so the record survives the system recreating the
     * fragment from its arguments.
     */
    public static PaymentRecordFragment newInstance(PaymentRecordEntity paymentRecord) {
        PaymentRecordFragment fragment = new PaymentRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PaymentRecordEntity", paymentRecord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        // The key must match the one newInstance writes; a missing record leaves every text view
        // as the layout set it.
        paymentRecord = getArguments().getParcelable("PaymentRecordEntity");
        if (paymentRecord != null) {
            // A null name leaves the line empty instead of showing the label alone.
            tvName.setText(paymentRecord.getName() == null ? "" : "用户姓名：" + paymentRecord.getName());
            tvPaymented.setText("已缴费金额：" + paymentRecord.getPayingMoney() + "元");
            tvGasMoney.setText("气费：" + paymentRecord.getGasMoney() + "元");
            // The meter-reading date goes through DateFormatUtil rather than being appended as is.
            tvMeterDate.setText("抄表日期：" + DateFormatUtil.formatToChineseDate(paymentRecord.getMeterReadingDate()));
            // The start and end meter readings share one line, separated by three spaces.
            tvMeterNum.setText("气表起数：" + paymentRecord.getSurfaceStart() + "   气表止数：" + paymentRecord.getSurfaceEnd());
            tvLiquidatedDamages.setText("违约金：" + paymentRecord.getPenalty() + "元");
            tvAddMinus.setText("加减气量：" + paymentRecord.getAddSubtractQuantity() + "方");
            tvOneLevel.setText("一档气费：" + paymentRecord.getFirstGears() + "元");
            tvTwoLevel.setText("二档气费：" + paymentRecord.getSecondGears() + "元");
            tvThreeLevel.setText("三档气费：" + paymentRecord.getThirdGears() + "元");
        }
    }

    @Override
    public void onDestroyView() {
        // Null if initViews never ran for this view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
