/*
 * Countdown label that shows the remaining whole seconds above a skip line, driven by a Handler
 * that posts itself one message per tick. start sets the time and listener, shows the text and
 * posts the first tick after at most one second. Each tick subtracts 1000 ms, updates the text and
 * posts the next tick until the time reaches zero, then calls the listener. cancelCountDown
 * removes queued ticks, and stop also drops the listener.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountDownForSplash extends TextView {
    private long remainingMillis = 3000;

    public CountDownForSplash(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        setBackgroundResource(2131230939);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(13);
    }

    public  void cancelCountDown(){
        tickHandler.removeMessages(0);
    }

    /**
     * Under one second the text is left as it was, so the label keeps its last whole-second value.
     */
    private void updateText() {
        if ((remainingMillis / 1000) == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(remainingMillis / 1000).append("S").append("\n").append("跳过");
        setText(builder.toString());
    }

    public long getCurrentTime() {
        return remainingMillis;
    }

    /**
     * start posts the first message; each tick posts the next until time runs out.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example, start(2500) shows 2S. After 1 s, 1500 remain and the text is 1S; after
            // another 1 s, 500 remain, the text is unchanged and the next delay is 500; then -500
            // ends the count and the listener fires.
            remainingMillis -= 1000;
            if (remainingMillis <= 0) {
                if (countDownListener != null) {
                    countDownListener.onCountDownFinished();
                }
                return;
            }
            long delayTime;
            if (remainingMillis < 1000) {
                delayTime = remainingMillis;
            } else {
                delayTime = 1000;
            }
            updateText();
            tickHandler.sendEmptyMessageDelayed(0, delayTime);
        }
    };

    CountDownListener countDownListener;


    public void setOnCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    public interface CountDownListener {
        public void onCountDownFinished();
    }

    /** Counts down the given time, telling the listener when it is over. */
    public void start(long millis, CountDownListener listener) {
        remainingMillis = millis;
        countDownListener = listener;
        updateText();
        // Removing earlier ticks first keeps a restart from running two countdown chains at once.
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessageDelayed(0, Math.min(millis, 1000));
    }

    public void stop() {
        cancelCountDown();
        countDownListener = null;
    }
}
