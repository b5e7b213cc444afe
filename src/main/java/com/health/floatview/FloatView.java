/*
 * Shows one view in its own overlay window, configured from a builder kept as spec. The window is
 * added on the first show and kept afterwards; hide and show only toggle visibility, and the two
 * flags keep track of both states. A touch listener drags the window by rewriting the shared
 * layout params through moveTo. With the slide move type, releasing a drag starts an animation
 * that also goes through moveTo, and a new touch cancels it. Every state change is reported to the
 * optional listener held by spec.
 */
package com.health.floatview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * One view floating above the app in its own window. It can be dragged; with the "slide" move type
 * it then glides to the nearer side of the screen.
 */
public class FloatView {
    private final FloatViewManager.Builder spec;
    private final WindowManager windowManager;
    /**
     * The one set of layout params for this window; moveTo edits it in place and pushes it to the
     * window manager.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Stays true after hide, because hide only makes the view invisible and never removes the
     * window.
     */
    private boolean added;
    private boolean showing;
    /**
     * The running or last slide animation. It is cancelled when a new touch begins.
     */
    private ValueAnimator animator;

    FloatView(FloatViewManager.Builder spec) {
        this.spec = spec;
        Context context = spec.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE below it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        // A window that is not focusable leaves key input and the keyboard to the app window
        // beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = spec.width;
        params.height = spec.height;
        params.x = spec.x;
        params.y = spec.y;
        // Only MOVE_FIXED gets no touch listener. Any other value can be dragged, and only
        // MOVE_SLIDE glides after release.
        if (spec.moveType != FloatViewManager.MOVE_FIXED) spec.view.setOnTouchListener(new DragListener(context));
    }

    public View getView() {
        return spec.view;
    }

    /**
     * The window's current x, updated live during drags and slides.
     */
    public int getX() {
        return params.x;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) return;
        // When addView throws, added and showing stay false, so a later show() tries to add the
        // window again.
        try {
            if (!added) {
                windowManager.addView(spec.view, params);
                added = true;
            }
            spec.view.setVisibility(View.VISIBLE);
            showing = true;
            if (spec.listener != null) spec.listener.onShow();
        } catch (RuntimeException e) {
            // Without the overlay permission the window cannot be added.
            Log.w("FloatView", "cannot show the floating view", e);
        }
    }

    public void hide() {
        if (!showing) return;
        // The window stays added, so the next show() only has to make the view visible again.
        spec.view.setVisibility(View.INVISIBLE);
        showing = false;
        if (spec.listener != null) spec.listener.onHide();
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before the first show, only the params change; the window picks up the position when
        // show() adds it.
        if (added) windowManager.updateViewLayout(spec.view, params);
        if (spec.listener != null) spec.listener.onPositionUpdate(x, y);
    }

    /** Glides to the nearer side, keeping the side margins given to setMoveType. */
    private void slideToSide() {
        int screenWidth = spec.context.getResources().getDisplayMetrics().widthPixels;
        int viewWidth = spec.view.getWidth();
        int left = spec.slideLeftMargin;
        int right = screenWidth - viewWidth - spec.slideRightMargin;
        // Compares the view's centre with the screen's centre. On a 1,080-pixel screen with a
        // 200-pixel view and margins of 20, right is 860; x = 300 has its centre at 400, below
        // 540, so the view goes to 20, while x = 500 goes to 860.
        int target = params.x + viewWidth / 2 < screenWidth / 2 ? left : right;
        animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(spec.animDuration);
        if (spec.interpolator != null) animator.setInterpolator(spec.interpolator);
        // Each frame goes through moveTo, so the listener sees every intermediate position, and y
        // stays fixed.
        animator.addUpdateListener(a -> moveTo((int) a.getAnimatedValue(), params.y));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                if (spec.listener != null) spec.listener.onMoveAnimStart();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (spec.listener != null) spec.listener.onMoveAnimEnd();
            }
        });
        animator.start();
    }

    private class DragListener implements View.OnTouchListener {
        /**
         * The platform's scaled touch slop for this context, in pixels.
         */
        private final int touchSlop;
        private float downX;
        private float downY;
        /**
         * The window position at touch-down. Moves are applied as offsets from it and not step by
         * step, so rounding does not add up over a drag.
         */
        private int startX;
        private int startY;
        private boolean moved;

        DragListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a glide in progress, so the new drag starts from where the window is
                    // now.
                    if (animator != null) animator.cancel();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Until the finger leaves the slop on either axis, the event falls through to
                    // return false, so the view's own touch handling can still see a tap.
                    if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) break;
                    moved = true;
                    moveTo(startX + (int) dx, startY + (int) dy);
                    // Consumes moves once a drag has begun.
                    return true;
                }
                case MotionEvent.ACTION_UP:
                // A cancel is handled like a release, so a drag interrupted by the system still
                // slides to a side.
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        if (spec.moveType == FloatViewManager.MOVE_SLIDE) slideToSide();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Unconsumed events go on to the view's own handling.
            return false;
        }
    }
}
