/*
 * Binds each site in a layout chosen by the caller. It shows the business hall name, the address,
 * and the distance as formatted by BadgeUtils.formatDistance, and it adds no click handling or
 * other state.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.util.BadgeUtils;

import java.util.List;

public class SiteAdapter extends ItemAdapter<SiteEntity> {

    public SiteAdapter(Context context, int layoutId, List<SiteEntity> items) {
        super(context, layoutId, items);

    }

    @Override
    protected void convert(CommonViewHolder holder, SiteEntity item, int position) {
        holder.setText(R.id.tv_name, item.getBusinessHall());
        holder.setText(R.id.tv_address, item.getAddress());
        holder.setText(R.id.tv_distance, BadgeUtils.formatDistance(item.getDistance()));

    }
}
