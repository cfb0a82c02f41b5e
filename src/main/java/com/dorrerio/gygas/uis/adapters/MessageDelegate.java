/*
 * Draws each MessageEntity in item_message_fp with the creation time formatted by DateUtil, the
 * title in the type slot and the content.
 */
package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.MessageEntity;

public class MessageDelegate implements ItemViewDelegate<MessageEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_fp;
    }

    @Override
    public boolean isForViewType(MessageEntity item, int position) {
        // This test complements EmptyDelegate, which takes position 0, so every position has
        // exactly one delegate.
        return position > 0;
    }

    @Override
    public void convert(CommonViewHolder holder, MessageEntity item, int position) {
        holder.setText(R.id.tv_time, DateUtil.formatDateTime(item.getCreateTime()));
        holder.setText(R.id.tv_message_type, item.getTitle());
        holder.setText(R.id.tv_message_content, item.getContent());
    }
}
