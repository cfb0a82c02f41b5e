/*
 * Builds a MultiItemAdapter that shows every item with one layout: the constructor registers a
 * single delegate that accepts any item and hands binding back to the subclass's convert.
 */
package com.dorrerio.baseuilib.adapter;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * MultiItemAdapter with a single row layout for every item.
 */
public abstract class ItemAdapter<T> extends MultiItemAdapter<T> {
    public ItemAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item at every position makes this delegate the row kind for the
                // whole list.
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, T item, int position) {
                // Qualified with ItemAdapter.this so the call reaches the outer abstract method
                // rather than recursing into this delegate's own convert.
                ItemAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);
}
