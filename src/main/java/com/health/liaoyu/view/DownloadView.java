/*
 * Draws a circular progress indicator with four layers: a grey outline ring, a pie wedge whose
 * sweep in degrees is the progress, a grey disc over the wedge's center that leaves only a band of
 * it visible, and a white percentage label. onMeasure caches the measured size, and the draw
 * helpers size every layer from it. startDownload runs a background thread that sleeps in 100 ms
 * steps until setAlive(false) is called.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownloadView extends View {

    private String colorHex = "#e5e5e5";
    private Paint ringPaint;
    private Paint fillPaint;
    private Paint outerPaint;

    int width;
    int height;
    private int ringPadding = 5;
    private int progress = 0;
    private Paint textPaint;
    private boolean alive;
    /**
     * This evaluates to 11 px with the default ringPadding of 5. It is worked out once at
     * construction.
     */
    private int arcPadding = ringPadding + 6;

    public DownloadView(Context context) {
        super(context);
        initPaints();
    }

    public DownloadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public void initPaints() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor(colorHex));
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(3);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor(colorHex));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        outerPaint = new Paint();
        outerPaint.setColor(Color.parseColor(colorHex));
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
        drawArc(canvas);
        drawInnerCircle(canvas);
        drawText(canvas);
    }

    public void setProgress(int progress) {
        // Stores the sweep angle, from 0 to 360, that drawArc and drawText read on the next draw.
        this.progress = progress;
    }

    /**
     * alive is set before the thread starts so that the thread's first check sees true.
     */
    public void startDownload() {
        setAlive(true);
        new PollingThread().start();

    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    class PollingThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Ends on the first check after alive turns false. Until then it only sleeps in 100 ms
            // steps.
            while (true) {
                if (!this.isAlive()) {
                    break;
                } else {
                    if (alive) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void drawText(Canvas canvas){
        int x = width / 2 - 20;
        // Subtracting half of ascent plus descent moves the baseline so the text is centered
        // vertically on width / 2.
        int y = (int) (width / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        // progress is the arc sweep in degrees. The label uses integer division, so 179 shows as
        // 49%.
        canvas.drawText((progress * 100 / 360) + "%", x, y, textPaint);
    }

    public void drawRing(Canvas canvas) {
        // With a width of 200, the ring's radius is 95.
        canvas.drawCircle(width / 2, height / 2, width / 2 - ringPadding, ringPaint);
    }

    public void drawArc(Canvas canvas) {
        // The wedge is inset 11 px, so its radius is 89 when the view is 200 px square.
        RectF oval = new RectF(arcPadding, arcPadding, width - arcPadding, height - arcPadding);
        // useCenter true fills a pie slice that starts at 3 o'clock and sweeps clockwise.
        canvas.drawArc(oval, 0, progress, true, fillPaint);
    }

    public void drawInnerCircle(Canvas canvas) {
        // The radius is width / 2 - 20, which is 80 for a width of 200. Against the wedge's radius
        // of 89, that leaves a 9 px band of progress showing.
        canvas.drawCircle(width / 2, height / 2, width / 2 - ringPadding - 5 - 10, outerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
