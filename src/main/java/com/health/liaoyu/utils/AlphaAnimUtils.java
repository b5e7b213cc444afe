/*
 * Each fade is one 500 ms AlphaAnimation whose end callback sets the view's final visibility
 * before passing the event on to any caller listener.
 */
package com.health.liaoyu.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.List;

/**
 * Fades views in and out: fadeIn shows a view and fades it up, fadeOut fades it down and then
 * hides it; animate fades a list of views in one after another and the last view after them.
 */
public class AlphaAnimUtils {

    private static final long DURATION = 500;

    public static void fadeIn(View view, Animation.AnimationListener listener) {
        fade(view, 0f, 1f, 0, View.VISIBLE, listener);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        fade(view, 1f, 0f, 0, View.GONE, listener);
    }

    public static void animate(List<View> views, View last) {
        // Each view starts DURATION after the one before. With three views the offsets are 0, 500
        // and 1000 ms, the last view starts at 1500 ms, and everything ends by 2000 ms. An empty
        // list starts the last view at once.
        long offset = 0;
        for (View view : views) {
            fade(view, 0f, 1f, offset, View.VISIBLE, null);
            offset += DURATION;
        }
        fade(last, 0f, 1f, offset, View.VISIBLE, null);
    }

    private static void fade(final View view, float from, float to, long offset, final int endVisibility,
                             final Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        animation.setStartOffset(offset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) listener.onAnimationStart(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The final visibility is set before the caller's onAnimationEnd, so that listener
                // already sees a faded-out view as GONE.
                view.setVisibility(endVisibility);
                if (listener != null) listener.onAnimationEnd(a);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) listener.onAnimationRepeat(a);
            }
        });
        // The view is made visible before starting, even for fadeOut, so a hidden view still shows
        // while it fades; fadeIn relies on this to reveal the view.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
