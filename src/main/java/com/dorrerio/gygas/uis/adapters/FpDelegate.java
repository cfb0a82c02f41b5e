/*
 * Draws each FpEntity at position 1 or later in the shared item_message_fp layout, with the
 * creation time, the gas number in the type slot and the content.
 */
package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.FpEntity;

public class FpDelegate implements ItemViewDelegate<FpEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_fp;
    }

    @Override
    public boolean isForViewType(FpEntity item, int position) {
        return position > 0;
    }

    @Override
    public void convert(CommonViewHolder holder, FpEntity item, int position) {
        holder.setText(R.id.tv_time, item.getCreateTime());
        holder.setText(R.id.tv_message_type, item.getGasNum());
        // The image URL is set as the text of the imageUrl view, but that view is hidden, so the
        // URL stays in the row without being shown.
        holder.setText(R.id.imageUrl, item.getImageUrl()).setVisible(R.id.imageUrl, false);
        holder.setText(R.id.tv_message_content, item.getContent());
    }
}
