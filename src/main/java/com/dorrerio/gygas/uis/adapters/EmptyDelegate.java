/*
 * Claims only position 0, whatever the item, and draws the item_empty layout there without binding
 * any data, so it serves as a fixed leading row.
 */
package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.gygas.R;

public class EmptyDelegate<T> implements ItemViewDelegate<T> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_empty;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        return position == 0;
    }

    @Override
    public void convert(CommonViewHolder holder, T item, int position) {
    }
}
