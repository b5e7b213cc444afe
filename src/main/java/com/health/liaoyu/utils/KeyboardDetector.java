/*
 * Listens to every layout pass of the root view's tree and compares the window's visible frame
 * with the full root height, calling the listener only when the state flips between open and
 * closed.
 */
package com.health.liaoyu.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over a root view: the keyboard counts as open
 * while the visible part of the window is shorter than the root by more than a quarter.
 */
public class KeyboardDetector {

    public interface OnKeyboardChangeListener {
        void onKeyboardClosed();

        void onKeyboardOpened(int keyboardHeight);
    }

    private final View rootView;
    private OnKeyboardChangeListener listener;
    /**
     * The last state seen, updated even when there is no listener, so a listener set later hears
     * only the next change.
     */
    private boolean opened;

    public KeyboardDetector(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                KeyboardDetector.this.rootView.getWindowVisibleDisplayFrame(visible);
                int height = KeyboardDetector.this.rootView.getRootView().getHeight();
                // The height hidden below the visible frame. For example, a 2000 px root whose
                // frame ends at 1200 gives 800, which is above 2000/4 = 500, so the keyboard
                // counts as open with height 800; a short navigation bar stays under the quarter.
                int keyboardHeight = height - visible.bottom;
                boolean nowOpened = keyboardHeight > height / 4;
                if (nowOpened != opened && listener != null) {
                    if (nowOpened) {
                        listener.onKeyboardOpened(keyboardHeight);
                    } else {
                        listener.onKeyboardClosed();
                    }
                }
                opened = nowOpened;
            }
        });
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }
}
