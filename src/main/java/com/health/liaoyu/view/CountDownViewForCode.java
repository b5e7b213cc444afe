/*
 * A text view used as a 获取 button that locks itself during a 60-second countdown: startCountDown
 * disables it and shows the seconds left, and resetCountDown, run by the timer's finish or by the
 * caller, cancels any timer, re-enables the view and restores the label.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.health.liaoyu.R;

public class CountDownViewForCode extends TextView {

    private Paint paint;
    private CountDownTimer timer;

    public CountDownViewForCode(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        initView();
    }

    private void initView() {
        setTextSize(12);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.colorPrimary));
        setText("获取");

        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Counts down 60 seconds ("59s" ...) with the view disabled, then shows 获取 again.
     */
    public void startCountDown() {
        // Cancels any timer still running first, so two countdowns never write the text at the
        // same time.
        resetCountDown();
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, e.g. 59 400 ms left is shown as
                // 59s.
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetCountDown();
            }
        }.start();
    }

    /**
     * Stops a running countdown so a code can be requested again at once.
     */
    public void resetCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        setText("获取");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getMeasuredWidth();
        getMeasuredHeight();
        super.onDraw(canvas);
    }

}
