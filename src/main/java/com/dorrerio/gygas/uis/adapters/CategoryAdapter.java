package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.c;
import com.c.a.a.a_2;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.CategoryEntity;

import java.util.List;

/**
 * List row showing only the category name; the row layout comes from the caller.
 */
public class CategoryAdapter extends a_2<CategoryEntity> {

    public CategoryAdapter(Context context, int layoutId, List<CategoryEntity> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void a(c holder, CategoryEntity item, int pos) {
        holder.a(R.id.tv_title, item.getName());
    }
}
