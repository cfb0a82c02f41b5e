package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.delegate.c;
import com.c.a.a.a_2;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewsEntity;

import java.util.List;

/**
 * List row showing only the news title; the row layout comes from the caller.
 */
public class NewsAdapter extends a_2<NewsEntity> {


    public NewsAdapter(Context context, int layoutId, List<NewsEntity> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void a(c holder, NewsEntity item, int position) {
        holder.a(R.id.tv_title, item.getTitle());
    }
}
