package com.health.liaoyu.new_liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutoHeightViewPager extends ViewPager {
	public AutoHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int resolveHeight(int measureSpec, View view) {
		int mode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		switch (mode) {
			// Fits the current page's height, capped at the parent's limit.
			case MeasureSpec.AT_MOST:
				int contentSize = 0;
				if (view != null) {
					contentSize = view.getMeasuredHeight();
				}
				result = Math.min(contentSize, specSize);
				break;
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			// A null page leaves the height at 0.
			case MeasureSpec.UNSPECIFIED:
				if (view != null) {
					result = view.getMeasuredHeight();
				}
				break;
		}

		return result;
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		View currentView = getChildAt(getCurrentItem());
		if (currentView != null) {
			// Remeasures the current page with the pager's own specs so its height can drive the
			// pager's height.
			currentView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Only the height changes; the width stays as ViewPager measured it.
		setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, currentView));
	}
}
