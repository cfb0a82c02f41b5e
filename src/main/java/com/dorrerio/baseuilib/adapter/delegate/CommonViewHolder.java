/*
 * Generic RecyclerView holder that looks up child views by id once and caches them in a
 * SparseArray. Its chainable setters for text, top drawable, image URL, background, visibility and
 * click listener all find their view through getView. Images load through ImageLoader with the
 * stored context.
 */
package com.dorrerio.baseuilib.adapter.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerio.baseuilib.adapter.util.ImageLoader;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache keyed by view id. An id that is not found is stored as null, so later calls repeat the
     * lookup.
     */
    private SparseArray<View> views;
    private Context context;
    private View convertView;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        convertView = itemView;
        views = new SparseArray<>();
    }

    /**
     * 加载ViewHolder
     */
    public static CommonViewHolder create(Context context, View itemView) {
        return new CommonViewHolder(context, itemView);
    }

    /**
     * 加载ViewHolder
     */
    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false, so the RecyclerView, not this call, adds the view to
        // parent.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int resId, String text) {
        TextView textView = getView(resId);
        // Null or empty text hides the view (GONE) instead of clearing it; non-empty text makes it
        // visible again, so recycled rows don't keep stale visibility.
        if (TextUtils.isEmpty(text)) {
            setVisible(resId, false);
        } else {
            setVisible(resId, true);
            textView.setText(text);
        }
        return this;
    }

    public CommonViewHolder setTopDrawable(int resId, int drawable) {
        TextView textView = getView(resId);
        Drawable topDrawable = loadDrawable(drawable);
        // Sets only the top drawable and clears the other three.
        textView.setCompoundDrawables(null, topDrawable, null, null);
        return this;
    }

    @NonNull
    private Drawable loadDrawable(int drawable) {
        Drawable topDrawable = context.getResources().getDrawable(drawable);
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to its
        // minimum width and height.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        return topDrawable;
    }

    public CommonViewHolder setImageUrl(int resId, String imageUrl) {
        ImageView imageView = getView(resId);
        ImageLoader.loadImage(context, imageUrl, imageView);
        return this;
    }

    public CommonViewHolder setBackground(int resId, int resource) {
        View view = getView(resId);
        view.setBackgroundResource(resource);
        return this;
    }

    public CommonViewHolder setVisible(int resId, boolean visible) {
        View view = getView(resId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnItemClickListener(int resId, View.OnClickListener listener) {
        View view = getView(resId);
        view.setOnClickListener(listener);
        return this;
    }
}
