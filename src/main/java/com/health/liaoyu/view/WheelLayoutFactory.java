/*
 * Sets a fixed length on one side only: the height in layout mode 1 (vertical) and the width
 * otherwise, with the other side wrapping its content.
 */
package com.health.liaoyu.view;

import android.view.ViewGroup;

/**
 * Layout params of a CustomWheelView's list: the given length along the scroll axis.
 */
class WheelLayoutFactory {

    static ViewGroup.LayoutParams createLayoutParams(int layoutMode, int length) {
        return layoutMode == 1
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, length)
                : new ViewGroup.LayoutParams(length, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
