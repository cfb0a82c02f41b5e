package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.c;
import com.c.a.a.a_2;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.util.BadgeUtils;

import java.util.List;

/**
 * Service site row showing name, address and distance.
 */
public class SiteAdapter extends a_2<SiteEntity> {

    public SiteAdapter(Context context, int layoutId, List<SiteEntity> items) {
        super(context, layoutId, items);

    }

    @Override
    protected void a(c holder, SiteEntity item, int position) {
        holder.a(R.id.tv_name, item.getBusinessHall());
        holder.a(R.id.tv_address, item.getAddress());
        // The distance goes through the same formatter used for account numbers.
        holder.a(R.id.tv_distance, BadgeUtils.format(item.getDistance()));

    }
}
