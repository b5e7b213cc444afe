/*
 * Detects the soft keyboard from layout changes in an activity's window and reports it to a
 * listener. After each global layout, a task posted to the decor view compares the screen height
 * with the bottom of the visible frame. A gap below one sixth of the screen counts as no keyboard:
 * that gap is kept as a baseline in keyboardHeight, and onKeyboardOpened is called. A larger gap
 * is reported to onKeyboardHeightChanged minus that baseline. The watcher's fields are shared
 * state that the nested listener and task read and update.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    Activity activity;
    View decorView;
    int keyboardHeight;
    /**
     * One sixth of the screen height in pixels; a gap at or above this counts as a keyboard.
     */
    int keyboardThreshold;
    int screenHeight;

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        this.screenHeight = screenHeight;
        this.keyboardThreshold = screenHeight / 6;
        this.decorView = activity.getWindow().getDecorView();
    }

    public void addKeyboardListener(KeyboardListener listener) {
        // Each call registers another layout listener on the decor view, and nothing here removes
        // them.
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, listener));
    }

    public interface KeyboardListener {
        void onKeyboardHeightChanged(int height);

        void onKeyboardOpened();
    }

    static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final KeyboardListener listener;
        final KeyboardHeightWatcher watcher;

        KeyboardLayoutListener(KeyboardHeightWatcher watcher, KeyboardListener listener) {
            this.watcher = watcher;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            // The measurement is posted rather than run inline, so it reads the visible frame
            // after the current layout pass has finished.
            this.watcher.decorView.post(new KeyboardLayoutTask(this));
        }

        static class KeyboardLayoutTask implements Runnable {
            final KeyboardLayoutListener layoutListener;

            KeyboardLayoutTask(KeyboardLayoutListener layoutListener) {
                this.layoutListener = layoutListener;
            }

            @Override
            public void run() {
                Rect rect = new Rect();
                this.layoutListener.watcher.decorView.getWindowVisibleDisplayFrame(rect);
                KeyboardHeightWatcher watcher = this.layoutListener.watcher;
                // Gap between the screen bottom and the visible frame. For example, on a 2400 px
                // screen, a visible frame bottom of 2280 gives 120, and a bottom of 1400 gives
                // 1000.
                int i = watcher.screenHeight - rect.bottom;
                // A small gap, such as 120 against a threshold of 400, is stored as the baseline
                // (for example the navigation bar). Until a small gap is seen, the baseline stays
                // 0.
                if (i < watcher.keyboardThreshold) {
                    watcher.keyboardHeight = i;
                    KeyboardListener listener = this.layoutListener.listener;
                    if (listener != null) {
                        listener.onKeyboardOpened();
                        return;
                    }
                    return;
                }
                KeyboardListener listener2 = this.layoutListener.listener;
                if (listener2 != null) {
                    // With a baseline of 120 and a gap of 1000, the listener receives 880, the
                    // keyboard height alone.
                    listener2.onKeyboardHeightChanged(i - watcher.keyboardHeight);
                }
            }
        }
    }
}
