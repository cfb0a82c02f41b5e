package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.c.a.a.b_2;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import java.util.List;

/**
 * Account rows and the add-account row come from complementary isAddItem checks.
 */
public class GasAccountAdapter extends b_2<GasAccountEntity> {
    public GasAccountAdapter(Context context, List<GasAccountEntity> items) {
        super(context, items);
        a(new GasAccountDelegate());
        a(new AddItemDelegate<>("添加用户编号"));
    }
}
