/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a refresh header. The layout shows getView() above the content
 *  and reports the refresh to the other methods. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    default void setPrimaryColors(int... colors) {
    }

    default void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    default void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
    }

    /** Returns how long (ms) the header wants to show its finished state. */
    default int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    default void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }

    default boolean isSupportHorizontalDrag() {
        return false;
    }
}
