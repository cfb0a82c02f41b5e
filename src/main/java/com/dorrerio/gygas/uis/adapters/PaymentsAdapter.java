/*
 * Lists the monthly payment entries in a layout chosen by the caller. Each row shows the month
 * formatted by DateFormatUtil and the amount with a yuan sign. A tap on the details view is passed
 * to an optional listener as the row position.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;
import android.view.View;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.RechargeActivityEntity;
import com.dorrerio.gygas.util.DateFormatUtil;

import java.util.List;

public class PaymentsAdapter extends ItemAdapter<RechargeActivityEntity.PaymentsEntity> {
    /**
     * This listener may be null, in which case taps on the details view do nothing.
     */
    private OnDetailsClickListener listener;

    public void setListener(OnDetailsClickListener listener) {
        this.listener = listener;
    }

    public PaymentsAdapter(Context context, int layoutId, List<RechargeActivityEntity.PaymentsEntity> items) {
        super(context, layoutId, items);
    }


    @Override
    protected void convert(CommonViewHolder holder, RechargeActivityEntity.PaymentsEntity item, final int position) {
        holder.setText(R.id.tv_time, "欠费月份：" + DateFormatUtil.formatToChineseYearMonth(item.getMonth()));
        holder.setText(R.id.tv_price, "￥" + item.getMoney());
        // The position is final and captured when the row is bound, so the callback reports the
        // position from binding time.
        holder.setOnItemClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at the moment of the click, so a listener set after binding
                // still receives the tap.
                if (listener != null) {
                    listener.onDetailsClick(position);
                }
            }
        });
    }

    public interface OnDetailsClickListener {
        void onDetailsClick(int position);
    }
}
