/*
 * A plain ViewPager subclass that adds no behaviour, so it lays out and swipes exactly like its
 * parent class.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the goods reviews, under its tab strip. */
public class MyViewpager extends ViewPager {

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
