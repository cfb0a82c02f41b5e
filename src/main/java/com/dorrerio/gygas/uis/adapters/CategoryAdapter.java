/*
 * Adapter for categories that uses a single layout chosen by the caller. Each row only sets
 * tv_title to the category's name, and no other view in that layout is bound here.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.CategoryEntity;

import java.util.List;

public class CategoryAdapter extends ItemAdapter<CategoryEntity> {

    public CategoryAdapter(Context context, int layoutId, List<CategoryEntity> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, CategoryEntity item, int pos) {
        holder.setText(R.id.tv_title, item.getName());
    }
}
