/*
 * Builds the gas-account list from two delegates. GasAccountDelegate draws the entries whose
 * isAddItem() is false, and AddItemDelegate draws the add row with a fixed label.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import java.util.List;

public class GasAccountAdapter extends MultiItemAdapter<GasAccountEntity> {
    public GasAccountAdapter(Context context, List<GasAccountEntity> items) {
        super(context, items);
        addItemViewDelegate(new GasAccountDelegate());
        addItemViewDelegate(new AddItemDelegate<>("添加用户编号"));
    }
}
