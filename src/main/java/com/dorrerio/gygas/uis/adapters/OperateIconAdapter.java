package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.c;
import com.c.a.a.a_2;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;

import java.util.List;

/**
 * Grid cell for one operation icon, with an unread marker.
 */
public class OperateIconAdapter extends a_2<OperateIconInfoEntity> {
    private final int pageSize = 9;

    public OperateIconAdapter(Context context, int itemViewLayoutId, List<OperateIconInfoEntity> datas) {
        super(context, itemViewLayoutId, datas);
    }

    @Override
    protected void a(c holder, OperateIconInfoEntity item, int position) {
        holder.a(R.id.tv_name, item.getName());

        holder.a(R.id.tv_name, item.getIcon());
        // The marker shows only for a positive unread count; zero or negative hides it.
        if (item.getUnreadCount() > 0) {
            holder.a(R.id.img_unread_count, true);
        } else {
            holder.a(R.id.img_unread_count, false);
        }

    }
}
