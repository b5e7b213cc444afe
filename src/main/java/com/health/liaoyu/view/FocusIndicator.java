/*
 * Shows a focus marker that moves from idle to focusing to focused or failed and back to idle,
 * swapping its background and scale. Each show method acts only from the state before it, so
 * out-of-order calls are ignored.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.health.liaoyu.R;

/**
 * 拍摄时的焦点指示
 * 
 */
public class FocusIndicator extends View {
	/**
	 * 这三种状态分别对应这三张图片
	 */
	private static final int STATE_FOCUSING = 1;
	private static final int STATE_FOCUSED = 2;
	private static final int STATE_IDLE = 0;

	/** View 的当前状态 */
	private int state;

	private Runnable resetRunnable = new ResetTask();
	private Runnable scheduleResetRunnable = new ScheduleResetTask();

	// ==================== 构造器 ====================

	public FocusIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ==================== View ====================

	/**
	 * 设置状态1，显示放大后按压照片
	 */
	public void showFocusing() {
		if (state == STATE_IDLE) {
			setBackgroundResource(R.drawable.ic_focus_focusing);

			animate()
					.withLayer() // 启用硬件加速
					.setDuration(1000) // 设置执行时间
					.scaleX(1.5f) // 放大1.5倍
					.scaleY(1.5f);

			state = STATE_FOCUSING;
		}
	}

	/**
	 * 设置状态2，显示聚焦成功的照片
	 */
	public void showFocused() {
		if (state == STATE_FOCUSING) {
			setBackgroundResource(R.drawable.ic_focus_focused);

			// After the 200 ms shrink, the end action posts the reset 200 ms later; the end action
			// does not run if the animation is cancelled.
			animate().withLayer().setDuration(200).scaleX(1).scaleY(1).withEndAction(scheduleResetRunnable); // 隐藏，设置状态为IDLE

			state = STATE_FOCUSED;
		}
	}

	/**
	 * 设置状态2，显示聚焦失败的照片
	 */
	public void showFailed() {
		if (state == STATE_FOCUSING) {
			setBackgroundResource(R.drawable.ic_focus_failed);

			animate().withLayer().setDuration(200).scaleX(1).scaleY(1).withEndAction(scheduleResetRunnable);

			// Failure shares the focused state, so either result waits for the same reset.
			state = STATE_FOCUSED;
		}
	}

	/**
	 * 其他处理方法，结束当前的所有任务，设置状态为IDLE
	 */
	public void reset() {
		// Cancelling first keeps the end action from scheduling another reset, and removing the
		// pending reset before running it at once avoids a second one later.
		animate().cancel();
		removeCallbacks(resetRunnable);
		resetRunnable.run();

		setScaleX(1f);
		setScaleY(1f);
	}

	// ==================== 内部类 ====================

	/** 200ms后执行resetRunnable */
	private class ScheduleResetTask implements Runnable {
		@Override
		public void run() {
			postDelayed(resetRunnable, 200L);
		}
	}

	/** 设置背景为null，设置状态为IDLE，相当于初始状态时的图片 */
	private class ResetTask implements Runnable {
		@Override
		public void run() {
			setBackgroundDrawable(null);
			state = STATE_IDLE;
		}
	}

}
