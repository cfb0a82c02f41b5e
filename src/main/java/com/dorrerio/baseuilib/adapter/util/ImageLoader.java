/*
 * Wrappers around Glide that load a URL into an ImageView, center-cropped, with a bundled drawable
 * shown while loading and on error.
 */
package com.dorrerio.baseuilib.adapter.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrerio.baseuilib.R;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_loading)
                .into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Avatar variant: uses the default avatar as placeholder and error image, and applies
        // CircleTransform.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.img_default_avatar)
                .error(R.drawable.img_default_avatar)
                .transform(new CircleTransform(context))
                .into(imageView);
    }
}
