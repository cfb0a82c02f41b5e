/*
 * Lists FpEntity items. EmptyDelegate takes position 0 and FpDelegate takes every later position,
 * so the data of the item at index 0 is never drawn.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.gygas.entities.FpEntity;

import java.util.List;

public class FpAdapter extends MultiItemAdapter<FpEntity> {

    public FpAdapter(Context context, List<FpEntity> items) {
        super(context, items);
        addItemViewDelegate(new EmptyDelegate<FpEntity>());
        addItemViewDelegate(new FpDelegate());
    }
}
