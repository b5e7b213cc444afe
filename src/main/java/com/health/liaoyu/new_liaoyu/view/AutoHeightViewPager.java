package com.health.liaoyu.new_liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoHeightViewPager extends ViewPager {
	public AutoHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ViewPager keeps a page's position in its LayoutParams (package-private); decor views have none.
	private int positionOf(View child) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (lp.isDecor) {
			return -1;
		}
		try {
			Field position = LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(lp);
		} catch (Exception e) {
			return -1;
		}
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

		// Children are not in page order (pages are added and removed as the user swipes), so the
		// current page is the child whose layout params hold the current position.
		View currentView = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (positionOf(getChildAt(i)) == getCurrentItem()) {
				currentView = getChildAt(i);
			}
		}
		if (currentView != null) {
			// Remeasures the current page with the pager's own specs so its height can drive the
			// pager's height.
			currentView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Only the height changes; the width stays as ViewPager measured it.
		setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, currentView));
	}
}
