/*
 * Builds the bank-card list from two delegates. BankCardDelegate draws the entries whose
 * isAddItem() is false, and AddItemDelegate draws the add row with a fixed label.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.gygas.entities.BankCardEntity;

import java.util.List;

public class BankCardAdapter extends MultiItemAdapter<BankCardEntity> {
    public BankCardAdapter(Context context, List<BankCardEntity> items) {
        super(context, items);
        addItemViewDelegate(new BankCardDelegate());
        addItemViewDelegate(new AddItemDelegate<>("添加银行卡"));
    }
}
