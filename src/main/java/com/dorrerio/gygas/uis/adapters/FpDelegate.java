package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.a_2;
import com.dorrerio.baseuilib.adapter.delegate.c;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.FpEntity;

/**
 * Invoice rows; shares its layout with message rows.
 */
public class FpDelegate implements a_2<FpEntity> {

    @Override
    public int a() {
        return R.layout.item_message_fp;
    }

    @Override
    public boolean a(FpEntity item, int position) {
        return position > 0;
    }

    @Override
    public void a(c holder, FpEntity item, int position) {
        holder.a(R.id.tv_time, item.getCreateTime());
        holder.a(R.id.tv_message_type, item.getGasNum());
        holder.a(R.id.imageUrl, item.getImageUrl()).a(R.id.imageUrl, false);
        holder.a(R.id.tv_message_content, item.getContent());
    }
}
