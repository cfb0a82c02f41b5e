// Stand-in for com.zzhoujay.richtext (RichText library), not the real library.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows HTML in a TextView through android.text.Html. Images load with Glide (placeholder first,
 * error drawable on failure); taps on images and links go to the given listeners.
 */
public class RichText {
    private final String source;
    private boolean autoFix = true;
    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;
    private Drawable placeHolder;
    private Drawable errorImage;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public RichText placeHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public RichText error(Drawable errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return loadImage(textView, src);
            }
        };
        Spanned html = Html.fromHtml(source == null ? "" : source, imageGetter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);

        final List<String> imageUrls = new ArrayList<>();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < images.length; i++) {
            imageUrls.add(images[i].getSource());
        }
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClickListener != null) {
                        imageClickListener.imageClicked(imageUrls, position);
                    }
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Drawable loadImage(final TextView textView, String src) {
        final ImageHolder holder = new ImageHolder();
        holder.show(placeHolder, textView);
        Glide.with(textView.getContext()).load(src).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                holder.show(new BitmapDrawable(textView.getResources(), resource), textView);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                holder.show(errorImage, textView);
            }
        });
        return holder;
    }

    /**
     * The drawable put into the text; it shows the placeholder until the image has loaded.
     */
    private class ImageHolder extends Drawable {
        private Drawable drawable;

        void show(Drawable drawable, TextView textView) {
            this.drawable = drawable;
            if (drawable == null) {
                return;
            }
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (autoFix && maxWidth > 0 && width != maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            textView.setText(textView.getText());
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Android's Drawable.setAlpha is meant to change how opaque the drawable draws, but here
         * the value is dropped, so the placeholder, loaded image or error drawable always draws at
         * its own opacity.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        /**
         * The colour filter is dropped in the same way, so a tint set on this drawable never
         * reaches the wrapped drawable.
         */
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // This is a fixed answer that does not ask the wrapped drawable, so even a fully
            // opaque bitmap is reported as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
