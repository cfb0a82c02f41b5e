/*
 * Puts images into list ImageViews: a path or URL goes through Glide, centre-cropped to fill the
 * view, while a drawable resource is set on the view directly.
 */
package net.brivoza.pictureselector.c;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads thumbnails for the selector's lists.
 */
public class ImageLoader {
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
