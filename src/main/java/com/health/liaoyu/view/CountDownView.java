/*
 * Builds a row of three number fields separated by two colons. setRemainingSeconds cancels any
 * pending tick and runs tick at once; tick draws the time and, while time is left, takes off one
 * second and reposts itself a second later on the main looper. Detaching the row from its window
 * removes the pending tick, so the count stops. Attaching it again does not restart it; only
 * another setRemainingSeconds does.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An "hh:mm:ss" countdown that ticks every second until it reaches zero.
 */
public class CountDownView {

    private final LinearLayout layout;
    private final TextView[] parts = new TextView[3];
    private final TextView[] separators = new TextView[2];
    /**
     * Ticks run on the main thread, where the text views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left; only tick lowers it, and only while it is above 0.
     */
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Draws before counting down, so a start of 3 shows 3, 2, 1 and 0, then posts nothing
            // more.
            show();
            if (remaining > 0) {
                remaining--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Children go part, colon, part, colon, part, so the two separators sit between the three
        // parts.
        for (int i = 0; i < 3; i++) {
            parts[i] = new TextView(context);
            parts[i].setGravity(Gravity.CENTER);
            layout.addView(parts[i]);
            if (i < 2) {
                separators[i] = new TextView(context);
                separators[i].setText(":");
                layout.addView(separators[i]);
            }
        }
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
    }

    public View getView() {
        return layout;
    }

    public void setRemainingSeconds(long seconds) {
        // A negative value becomes 0, which shows 00:00:00 and schedules nothing.
        remaining = Math.max(seconds, 0);
        // Without removing the pending tick, two chains would run and the count would drop two
        // seconds each second.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void show() {
        // Example: 3725 gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05. %02d only pads, so 100 hours or more shows three digits.
        parts[0].setText(String.format("%02d", remaining / 3600));
        parts[1].setText(String.format("%02d", remaining % 3600 / 60));
        parts[2].setText(String.format("%02d", remaining % 60));
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        for (TextView part : parts) {
            part.setTextColor(color);
        }
    }

    public void setSeparatorColor(int color) {
        for (TextView separator : separators) {
            separator.setTextColor(color);
        }
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int px) {
        for (TextView part : parts) {
            part.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        for (TextView separator : separators) {
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /**
     * Space (px) around each separator.
     */
    public void setSpacing(int px) {
        for (TextView separator : separators) {
            separator.setPadding(px, 0, px, 0);
        }
    }

    /**
     * Each part gets its own drawable filled with the color, with corners rounded by 4 pixels.
     */
    public void setTimeBackgroundColor(int color) {
        for (TextView part : parts) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(color);
            bg.setCornerRadius(4);
            part.setBackground(bg);
        }
    }
}
