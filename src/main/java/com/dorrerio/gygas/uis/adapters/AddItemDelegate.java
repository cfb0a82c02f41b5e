/*
 * Renders the add row of a multi-type list: it claims any item whose isAddItem() is true and puts
 * the label given to the constructor into the tv_add view of the item_add layout.
 */
package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.gygas.R;
import com.dorrerio.regloginlib.entity.ItemAddEntity;

public class AddItemDelegate<T extends ItemAddEntity> implements ItemViewDelegate<T> {
    private String text;

    public AddItemDelegate(String text) {
        this.text = text;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_add;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        // Other delegates in these adapters claim the opposite test, so each item matches exactly
        // one delegate.
        return item.isAddItem();
    }

    @Override
    public void convert(CommonViewHolder holder, T item, int position) {
        holder.setText(R.id.tv_add, text);
    }
}
