/*
 * A RecyclerView whose constructors each turn nested scrolling off, so the enclosing scroll
 * container gets drag gestures without the list taking them first.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view inside a scrolling header: it leaves vertical scrolling to its parent.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
        // Repeated in every constructor because none of them chains to another, so a view made
        // through any of the three ends up with nested scrolling disabled.
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
