/*
 * Sets three system UI flags on the decor view. LAYOUT_STABLE keeps the reported insets the same
 * whether or not the bar is shown, so the layout does not jump.
 */
package com.health.liaoyu.utils;

import android.view.View;

/**
 * Full-screen windows: the content is laid out under the status bar, which is hidden.
 */
public class ScreenUtils {

    public static void setupDecorView(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
