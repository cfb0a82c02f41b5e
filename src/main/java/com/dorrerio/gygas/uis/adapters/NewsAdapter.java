/*
 * Adapter for news that uses a single layout chosen by the caller. Each row only sets tv_title to
 * the item's title, and no other view in that layout is bound.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewsEntity;

import java.util.List;

public class NewsAdapter extends ItemAdapter<NewsEntity> {


    public NewsAdapter(Context context, int layoutId, List<NewsEntity> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void convert(CommonViewHolder holder, NewsEntity item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
