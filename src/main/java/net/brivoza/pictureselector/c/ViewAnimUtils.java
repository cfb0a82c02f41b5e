/*
 * Slides views vertically by their own height over 200 ms. Hiding moves a view from rest to one
 * height below or above and marks it GONE only once the animation ends. Showing makes it VISIBLE
 * first, then slides it in from that offset back to rest.
 */
package net.brivoza.pictureselector.c;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the review page's bars off and back onto the screen.
 */
public class ViewAnimUtils {
    private static final long DURATION = 200;

    public static void hideToBottom(View view) {
        hide(view, 1f);
    }

    public static void hideToTop(View view) {
        hide(view, -1f);
    }

    public static void showFromBottom(View view) {
        show(view, 1f);
    }

    public static void showFromTop(View view) {
        show(view, -1f);
    }

    private static void show(View view, float fromY) {
        // Made visible before the animation starts, otherwise a GONE view would slide in without
        // being drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(fromY, 0f));
    }

    private static void hide(final View view, float toY) {
        Animation animation = slide(0f, toY);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set at the end, not the start, so the slide-out stays on screen while it
                // runs and the view leaves the layout only afterwards.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation slide(float fromY, float toY) {
        // RELATIVE_TO_SELF values are fractions of the view's own size, so 1f is one full height
        // below, -1f one full height above, and X never moves.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
