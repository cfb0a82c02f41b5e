package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.c.a.a.b_2;
import com.dorrerio.gygas.entities.BankCardEntity;

import java.util.List;

/**
 * Card rows and the trailing add-card row come from complementary isAddItem checks.
 */
public class BankCardAdapter extends b_2<BankCardEntity> {
    public BankCardAdapter(Context context, List<BankCardEntity> items) {
        super(context, items);
        a(new BankCardDelegate());
        a(new AddItemDelegate<>("添加银行卡"));
    }
}
