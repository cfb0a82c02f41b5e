package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.a_2;
import com.dorrerio.baseuilib.adapter.delegate.c;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.MessageEntity;

/**
 * Message rows; uses the same layout as invoice rows.
 */
public class MessageDelegate implements a_2<MessageEntity> {
    @Override
    public int a() {
        return R.layout.item_message_fp;
    }

    @Override
    public boolean a(MessageEntity item, int position) {
        return position > 0;
    }

    @Override
    public void a(c holder, MessageEntity item, int position) {
        holder.a(R.id.tv_time, DateUtil.formatDateTime(item.getCreateTime()));
        holder.a(R.id.tv_message_type, item.getTitle());
        holder.a(R.id.tv_message_content, item.getContent());
    }
}
