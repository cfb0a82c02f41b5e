/*
 * Shows one payment record, passed in as a Parcelable argument, as labelled lines of text.
 * newInstance packs the entity into the arguments under the key PaymentRecordEntity. initViews
 * binds the views, reads the entity back under the same key and fills the text. onDestroyView then
 * releases the bindings. The fragment has to be built through newInstance, because initViews calls
 * getArguments without a null check.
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

public class PaymentRecordWulianFragment extends BaseFragment {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_paymented)
    TextView tvPaymented;
    @BindView(R.id.tv_meter_date)
    TextView tvMeterDate;
    @BindView(R.id.tv_meter_num)
    TextView tvMeterNum;
    @BindView(R.id.tv_add_minus)
    TextView tvAddMinus;
    @BindView(R.id.tv_one_level)
    TextView tvOneLevel;
    @BindView(R.id.tv_two_level)
    TextView tvTwoLevel;
    /**
     * Set in initViews and used by onDestroyView; it stays null if the view was never bound.
     */
    private Unbinder unbinder;
    private PaymentRecordEntity paymentRecord;

    public static PaymentRecordWulianFragment newInstance(PaymentRecordEntity entity) {
        PaymentRecordWulianFragment fragment = new PaymentRecordWulianFragment();
        Bundle bundle = new Bundle();
        // The key must match the one initViews reads back.
        bundle.putParcelable("PaymentRecordEntity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_wulian_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        paymentRecord = getArguments().getParcelable("PaymentRecordEntity");
        // A null entity leaves every text view showing its layout text.
        if (paymentRecord != null) {
            // A null name gives an empty line rather than a label with no value after it.
            tvName.setText(paymentRecord.getName() == null ? "" : "用户姓名：" + paymentRecord.getName());
            tvPaymented.setText("已缴费金额：" + paymentRecord.getPayingMoney() + "元");
            // The date goes through DateFormatUtil, while the last communication time below is
            // printed exactly as the getter returns it.
            tvMeterDate.setText("缴费日期：" + DateFormatUtil.formatToChineseDate((paymentRecord.getMeterReadingDate())));
            tvAddMinus.setText("剩余金额：" + paymentRecord.getCurrentMoney() + "元");
            tvOneLevel.setText("年度用气量：" + paymentRecord.getYearGasCount() + "方");
            tvTwoLevel.setText("最后通讯时间：" + paymentRecord.getLastDateTime());

        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // Clears the view fields, so nothing may touch them after this point.
            unbinder.unbind();
        }
        super.onDestroyView();
    }


}
