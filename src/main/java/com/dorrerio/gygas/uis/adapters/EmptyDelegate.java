package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.a_2;
import com.dorrerio.baseuilib.adapter.delegate.c;
import com.dorrerio.gygas.R;

/**
 * Claims position 0 whatever the item, so index 0 of the list is never bound as data.
 */
public class EmptyDelegate<T> implements a_2<T> {
    @Override
    public int a() {
        return R.layout.item_empty;
    }

    @Override
    public boolean a(T item, int position) {
        return position == 0;
    }

    @Override
    public void a(c holder, T item, int position) {
    }
}
