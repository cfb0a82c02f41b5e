/*
 * Chooses a registered ItemViewDelegate for each item and uses the same delegate for the view
 * type, the layout and the binding. Delegates get view types in the order they are added, and the
 * newest matching delegate wins.
 */
package com.dorrerio.baseuilib.adapter.delegate;

import android.support.v4.util.SparseArrayCompat;

public class DelegateManager<T> {

    /**
     * Keys are view types in insertion order: 0, 1, 2 and so on.
     */
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    public DelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The type is the current count, so the first delegate gets 0 and the second 1. A null
        // delegate is skipped and uses no number.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        // Scans from the newest delegate, so when several match, the one added last decides; no
        // match throws.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(CommonViewHolder holder, T item, int position) {
        // Scans from the last added delegate, like getItemViewType, so the delegate that supplied
        // the layout also binds it.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }

        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public int getItemLayoutId(int viewType) {
        // viewType must come from getItemViewType; an unknown type gives a null delegate and a
        // NullPointerException.
        return delegates.get(viewType).getItemLayoutId();
    }
}
