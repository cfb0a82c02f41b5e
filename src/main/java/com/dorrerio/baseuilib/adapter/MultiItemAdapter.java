/*
 * Turns a list into RecyclerView rows by asking delegateManager which view type, layout and
 * binding each item gets, so one adapter can mix row kinds. Row clicks are wired once per created
 * holder and report the item under the holder's current adapter position.
 */
package com.dorrerio.baseuilib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.delegate.DelegateManager;
import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * RecyclerView adapter whose rows come from the added ItemViewDelegates. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged.
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int position);
    }

    protected Context mContext;
    protected List<T> mDatas;
    protected DelegateManager<T> delegateManager;
    protected OnItemClickListener<T> onItemClickListener;

    public MultiItemAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        delegateManager = new DelegateManager<>();
    }

    /**
     * Returns the adapter so several delegates can be chained; they need to be in place before the
     * list is first bound, since view types and layouts come from them.
     */
    public MultiItemAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Both the item and its position are passed, so a delegate may choose by either.
        return delegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = CommonViewHolder.create(mContext, parent, delegateManager.getItemLayoutId(viewType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because the holder
                // is reused for other rows; NO_POSITION, returned while the data is being re-laid
                // out, drops the click.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, mDatas.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        delegateManager.convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no type lookup or bind runs against it.
        return mDatas == null ? 0 : mDatas.size();
    }
}
