package com.dorrerio.baseuilib.adapter.delegate;

/**
 * One kind of row of a MultiItemAdapter: its layout, which items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CommonViewHolder holder, T item, int position);
}
