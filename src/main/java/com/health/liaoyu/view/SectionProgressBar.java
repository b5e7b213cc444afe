/*
 * The view keeps a list of break-point times, a start timestamp and the START/PAUSE state. onDraw
 * takes the last break point as the recorded length, adds the time since startedAt while in START,
 * and keeps scheduling frames so the bar grows live. It measures time only from these calls, so
 * callers must switch the state and add break points as recording starts and stops.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The length of a video being recorded in sections: the recorded part fills the bar up to the
 * total time, grows while recording runs, and each section's end is marked; a mark also shows
 * the shortest length (the first point).
 */
public class SectionProgressBar extends View {

    /**
     * START makes onDraw add the running time and keep redrawing; PAUSE shows only the stored
     * times.
     */
    public enum State {START, PAUSE}

    private final Paint progressPaint = new Paint();
    private final Paint pointPaint = new Paint();
    /**
     * The last entry is read as the length recorded so far, and each entry is drawn as a mark
     * scaled by totalTime.
     */
    private final ArrayList<Long> breakPoints = new ArrayList<>();
    /**
     * Kept at 1 or more because every position is divided by it.
     */
    private long totalTime = 1;
    private long firstPointTime;
    private State state = State.PAUSE;
    /**
     * Uptime in milliseconds of the last state change or break point; the running part is measured
     * from it.
     */
    private long startedAt;

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.parseColor("#FF3939"));
        pointPaint.setColor(Color.WHITE);
    }

    public void setFirstPointTime(long firstPointTime) {
        this.firstPointTime = firstPointTime;
        invalidate();
    }

    public void setTotalTime(Context context, long totalTime) {
        // Zero or negative totals become 1, so drawing never divides by zero. The context argument
        // is not used.
        this.totalTime = Math.max(1, totalTime);
        invalidate();
    }

    public void setCurrentState(State state) {
        this.state = state;
        // Restarts the running clock, so time from before this call is not added on top of the
        // last break point.
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void addBreakPointTime(long time) {
        breakPoints.add(time);
        // The new break point already holds the length recorded so far, so the running clock
        // restarts from it and that time is not counted twice.
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) {
            breakPoints.remove(breakPoints.size() - 1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long recorded = breakPoints.isEmpty() ? 0 : breakPoints.get(breakPoints.size() - 1);
        if (state == State.START) {
            // The running part is measured in uptime milliseconds and added directly to the stored
            // time.
            recorded += SystemClock.uptimeMillis() - startedAt;
        }
        float width = getWidth();
        float height = getHeight();
        // The fill scales recorded time to the view: 6000 of 15000 on a 1000 px bar reaches 400
        // px. It is capped at the full width once recording passes the total.
        canvas.drawRect(0, 0, Math.min(width, width * recorded / totalTime), height, progressPaint);
        // Marks are a quarter of the height and never under 2 px, so a 12 px tall bar gets 3 px
        // marks.
        float markWidth = Math.max(2, height / 4);
        for (long point : breakPoints) {
            float x = width * point / totalTime;
            // The mark sits just left of its point so that it ends exactly at that time.
            canvas.drawRect(x - markWidth, 0, x, height, pointPaint);
        }
        // The shortest-length mark disappears once the recorded time reaches it.
        if (firstPointTime > 0 && recorded < firstPointTime) {
            float x = width * firstPointTime / totalTime;
            canvas.drawRect(x - markWidth, 0, x, height, pointPaint);
        }
        if (state == State.START && recorded < totalTime) {
            // Requests the next frame only while recording runs and the bar is not full, so a
            // paused or full bar stops redrawing.
            postInvalidateOnAnimation();
        }
    }
}
