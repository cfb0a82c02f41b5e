/*
 * Binds each operation icon in a layout chosen by the caller. It sets the icon's name, shows the
 * icon as the top drawable of that name text, and shows an unread marker.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;

import java.util.List;

public class OperateIconAdapter extends ItemAdapter<OperateIconInfoEntity> {
    private final int pageSize = 9;

    public OperateIconAdapter(Context context, int itemViewLayoutId, List<OperateIconInfoEntity> datas) {
        super(context, itemViewLayoutId, datas);
    }

    @Override
    protected void convert(CommonViewHolder holder, OperateIconInfoEntity item, int position) {
        holder.setText(R.id.tv_name, item.getName());

        holder.setTopDrawable(R.id.tv_name, item.getIcon());
        // The marker appears only for a positive unread count. Zero or a negative count explicitly
        // hides it, so a reused row does not keep the marker from an earlier item.
        if (item.getUnreadCount() > 0) {
            holder.setVisible(R.id.img_unread_count, true);
        } else {
            holder.setVisible(R.id.img_unread_count, false);
        }

    }
}
