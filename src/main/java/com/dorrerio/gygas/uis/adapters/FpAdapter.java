package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.c.a.a.b_2;
import com.dorrerio.gygas.entities.FpEntity;

import java.util.List;

/**
 * Index 0 shows the empty layout; every later index is an invoice row.
 */
public class FpAdapter extends b_2<FpEntity> {

    public FpAdapter(Context context, List<FpEntity> items) {
        super(context, items);
        a(new EmptyDelegate<FpEntity>());
        a(new FpDelegate());
    }
}
