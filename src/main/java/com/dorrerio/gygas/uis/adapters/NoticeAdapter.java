/*
 * Binds each notice in a layout chosen by the caller: a title with a type prefix, the summary, and
 * the send date formatted by DateUtil.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NoticeEntity;

import java.util.List;

public class NoticeAdapter extends ItemAdapter<NoticeEntity> {

    public NoticeAdapter(Context context, int layoutId, List<NoticeEntity> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, NoticeEntity item, int position) {
        // A type "Gas" with the title "Outage" shows "[Gas]Outage". An empty or null type drops
        // the brackets and shows only the title.
        holder.setText(R.id.tv_notice_type, (TextUtils.isEmpty(item.getType()) ? "" : "[" + item.getType() + "]") + item.getTitle());
        holder.setText(R.id.tv_notice_content, item.getSummary());
        holder.setText(R.id.tv_time, DateUtil.formatDate(item.getSendDate()));

    }


}
