/*
 * A LinearLayout that converts a 6 dp padding and a 15 dp size into pixels when it is built and
 * keeps the results in paddingPx and sizePx.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.health.liaoyu.utils.CommonUtils;

public class EmojiIndicatorView extends LinearLayout {

    private int paddingDp = 6;
    private int sizeDp = 15;
    private int paddingPx;
    private int sizePx;
    private Context context;

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style.
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The pixel values are worked out once, from the context's display metrics at
        // construction.
        paddingPx = CommonUtils.dpToPx(context, paddingDp);
        sizePx = CommonUtils.dpToPx(context, sizeDp);
    }

}
