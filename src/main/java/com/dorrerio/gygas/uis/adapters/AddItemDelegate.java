package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.a_2;
import com.dorrerio.baseuilib.adapter.delegate.c;
import com.dorrerio.gygas.R;
import com.dorrerio.regloginlib.entity.ItemAddEntity;

/**
 * Row for entries flagged as add items; the same label text is shown for every such row.
 */
public class AddItemDelegate<T extends ItemAddEntity> implements a_2<T> {
    private String text;

    public AddItemDelegate(String text) {
        this.text = text;
    }

    @Override
    public int a() {
        return R.layout.item_add;
    }

    @Override
    public boolean a(T item, int position) {
        return item.isAddItem();
    }

    @Override
    public void a(c holder, T item, int position) {
        holder.a(R.id.tv_add, text);
    }
}
