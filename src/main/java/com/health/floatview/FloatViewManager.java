/*
 * Builds floating views and keeps them in a static map keyed by tag. with() starts a builder
 * holding the application context. Setters that take a screen type and a ratio convert the ratio
 * to pixels at once, and build() makes the view and registers it under its tag. get() and build()
 * lock the same class monitor, so a lookup never sees the map mid-update.
 */
package com.health.floatview;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds floating views and keeps them by tag: {@code with(context)...build()} makes one,
 * {@code get(tag)} returns it (null if never built).
 */
public class FloatViewManager {
    /**
     * Two builds that both leave the tag unset collide, and the second one throws.
     */
    public static final String DEFAULT_TAG = "default_float_window_tag";
    /** Sizes and positions are ratios of the screen width (0) or height (1). */
    public static final int SCREEN_WIDTH = 0;
    public static final int SCREEN_HEIGHT = 1;
    /**
     * FloatView treats every value except MOVE_FIXED as draggable, and only MOVE_SLIDE glides to a
     * side after release.
     */
    public static final int MOVE_FIXED = 0;
    public static final int MOVE_SLIDE = 3;

    /**
     * Nothing in this class removes an entry, so a tag stays taken once it has been built.
     */
    private static final Map<String, FloatView> VIEWS = new HashMap<>();

    private FloatViewManager() {
    }

    public static Builder with(Context context) {
        // The application context keeps the builder's own context reference from holding an
        // activity.
        return new Builder(context.getApplicationContext());
    }

    /**
     * Uses the same lock as build(), so a view being registered is either fully in the map or not
     * in it.
     */
    public static synchronized FloatView get(String tag) {
        return VIEWS.get(tag);
    }

    public static class Builder {
        final Context context;
        View view;
        String tag = DEFAULT_TAG;
        int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        /**
         * Sliding is the default, with both side margins 0.
         */
        int moveType = MOVE_SLIDE;
        int slideLeftMargin;
        int slideRightMargin;
        /**
         * In milliseconds; the default interpolator is the ValueAnimator's own.
         */
        long animDuration = 300;
        TimeInterpolator interpolator;
        FloatViewStateListener listener;

        Builder(Context context) {
            this.context = context;
        }

        private int screen(int screenType, float ratio) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // For example, a 1,080-pixel-wide screen with ratio 0.25 gives 270. The cast
            // truncates, and the size is read at call time, so later rotation does not change the
            // value.
            return (int) ((screenType == SCREEN_WIDTH ? dm.widthPixels : dm.heightPixels) * ratio);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            width = screen(screenType, ratio);
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            height = screen(screenType, ratio);
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            x = screen(screenType, ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            y = screen(screenType, ratio);
            return this;
        }

        /** How the view moves (MOVE_*) and, for MOVE_SLIDE, the margins it keeps from each side. */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveAnimation(long duration, TimeInterpolator interpolator) {
            this.animDuration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setStateListener(FloatViewStateListener listener) {
            this.listener = listener;
            return this;
        }

        /** Makes the floating view (hidden until show()); a tag in use is refused. */
        public FloatView build() {
            // Checked before the lock, so a missing view throws without touching the map.
            if (view == null) throw new IllegalArgumentException("a floating view needs a View");
            synchronized (FloatViewManager.class) {
                if (VIEWS.containsKey(tag)) throw new IllegalArgumentException("a floating view with tag " + tag + " exists");
                // FloatView copies size and position into its params now but keeps this builder as
                // spec. Setters called after build therefore still change this view's listener,
                // margins and animation.
                FloatView floatView = new FloatView(this);
                VIEWS.put(tag, floatView);
                return floatView;
            }
        }
    }
}
