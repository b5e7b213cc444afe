/*
 * Draws a horizontally scrollable line chart of ChartPoint values on a canvas. setData waits one
 * second, then computePoints gives each point an x from its index and a y from its value, scaled
 * against the view height captured in onSizeChanged, and invalidates. onDraw paints the x labels,
 * the curve segments, the point markers and the value labels, in that order, from the same shared
 * point list. The first point is styled as the highlighted one throughout. Horizontal drags move
 * the view's scroll position between 0 and maxScrollX, and scrollOffset tracks it.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.health.liaoyu.entity.ChartPoint;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 这是图表自定义View
 */
public class AChartView extends View {


    /*控件最左到中心的距离*/
    private float leftMargin;

    /*控件最右到点的距离*/
    private float rightMargin;
    /*控件最上到点的距离*/
    private float topMargin;

    /*控件最底部到点的距离*/
    private float bottomMargin;
    /*每个点之间的间隔距离*/
    private int pointSpacing;
    /**
     * Filled from the default display in initDimensions and read by dpToPx, so it must be set
     * before any margin is converted.
     */
    private DisplayMetrics displayMetrics;

    private VelocityTracker velocityTracker;
    private Scroller scroller;

    private int viewHeight;
    private int viewWidth;
    private double maxValue;
    private double minValue;
    private float lastTouchX;
    /**
     * Running total of accepted drag distances, kept equal to the view's scroll x, so it bounds
     * drags without calling getScrollX.
     */
    private int scrollOffset;
    int maxScrollX;

    ArrayList<ChartPoint> points = new ArrayList<>();
    private final String TAG = "AChartView";
    /**
     * Lets onSizeChanged record the size only once, so later size changes leave viewHeight and
     * viewWidth as first measured.
     */
    private boolean firstLayout = true;
    private Context context;

    public AChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();

    }

    public AChartView(Context context) {
        this(context, null);
    }


    private void initDimensions() {
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // leftMargin is the x of the first point and rightMargin only pads the scroll range.
        // topMargin and bottomMargin shrink the chart height, and bottomMargin also offsets every
        // y.
        leftMargin = dpToPx(55);
        rightMargin = dpToPx(55);
        topMargin = dpToPx(20);
        bottomMargin = dpToPx(40);
        pointSpacing = dpToPx(90);
        scroller = new Scroller(getContext());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawXLabels(canvas);
        //画线
        drawCurves(canvas);

        //画点
        drawPoints(canvas);

        //绘制顶部标签
        drawTopLabel(canvas);


    }

    private void drawDashedLine(Canvas canvas, ChartPoint first) {
        // Dash pattern in pixels: 1 drawn, 2 blank, started with phase 1.
        float lineLength = 1;
        float blankLength = 2;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{lineLength, blankLength}, 1);

        Paint paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setPathEffect(dashPathEffect);

        Path path = new Path();
        // Starts 5dp below the point's center so the line begins just under the marker.
        path.moveTo(first.x, first.y + dpToPx(5));
        // Adding (bottomMargin + getChartHeight() - first.y) to first.y reduces the end point to
        // 10dp below the line of the lowest points, so the point's own y doesn't affect it.
        path.lineTo(first.x, first.y + (bottomMargin + getChartHeight() - first.y) + dpToPx(10));
        canvas.drawPath(path, paint);
    }

    public void setData(final ArrayList<ChartPoint> data) {
        // A Handler built this way posts to the calling thread's looper, so setData must run on a
        // thread with a looper, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole list and reads data as it is once the one-second delay has
                // passed.
                points = computePoints(data);
                postInvalidate();
            }
        }, 1000);

    }

    private ArrayList<ChartPoint> computePoints(ArrayList<ChartPoint> points) {
        // A null list yields an empty chart rather than an exception.
        if (points == null) return new ArrayList<>();

        // Both extremes start at 0, so the scaled range always includes 0. For example, values 10,
        // 20 and 40 give min 0 and max 40.
        maxValue = 0;
        minValue = 0;
        for (ChartPoint point : points) {
            if (point.getValue() > maxValue) {
                maxValue = point.getValue();
            }
            if (point.getValue() < minValue) {
                minValue = point.getValue();
            }
        }

        for (int i = 0; i < points.size(); i++) {
            ChartPoint point = points.get(i);

            // Points sit pointSpacing apart starting at leftMargin, so content width grows with
            // the count and points past the view width are reached by scrolling.
            point.x = (int) (leftMargin + i * pointSpacing);
            // Depends on viewHeight, so positions match the view only if onSizeChanged has already
            // run.
            point.y = valueToY(point.getValue());
        }
        return points;
    }

    //获取Chart图的高度
    private float getChartHeight() {
        return viewHeight - topMargin - bottomMargin;
    }

    private int valueToY(double value) {
        // When all values are equal (including an empty list or all zeros), the range is zero and
        // would divide by zero, so every point goes to half the chart height plus bottomMargin.
        if (maxValue - minValue == 0) {
            return (int) ((int) getChartHeight() / 2 + bottomMargin);
        } else {
            // Larger values get a smaller y and sit higher. With min 0, max 40, chart height 200
            // and bottomMargin 40, value 20 maps to 40 + (200 - 100) = 140, max to 40 and min to
            // 240, which is viewHeight minus topMargin.
            return (int) (bottomMargin + (int) (getChartHeight() - getChartHeight() * (value - minValue) / (maxValue - minValue)));
        }
    }

    private void drawTopLabel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.sp2px(getContext(), 14));
        int i = 0;
        for (ChartPoint point : points) {
            // The first point's label is white text on a red box, and the rest are red text with
            // no box.
            paint.setColor(i == 0 ? Color.WHITE : Color.RED);

            paint.setTextAlign(Paint.Align.LEFT);

            Rect rect = new Rect();
            paint.getTextBounds(point.getValueText(), 0, String.valueOf(point.getValueText()).length(), rect);

            if (i == 0) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                // The box is 5/3 of the text width, centered on the point. It runs from 25dp plus
                // the text height above the point down to 15dp above it, so it encloses the text
                // whose baseline sits 20dp above.
                canvas.drawRect(point.getX() - rect.width() * 5 / 6, point.y - rect.height() - dpToPx(25), point.x + rect.width() * 5 / 6, point.y - dpToPx(15), paint2);

            }
            // Shifting left by half the measured width centers the text on point.x.
            canvas.drawText(point.getValueText(), point.x - rect.width() / 2, point.y - dpToPx(20), paint);
            i++;
        }
    }

    private void drawPoints(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        for (int i = 0; i < points.size(); i++) {
            paint.setStrokeWidth(dpToPx(1));
            // Index 0 gets a red ring of radius 6px filled white at radius 5px, leaving a 1px
            // outline, plus a dashed line below it. The other points are solid red dots.
            paint.setStyle(i == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            ChartPoint point = points.get(i);
            canvas.drawCircle(point.x, point.y, 6, paint);
            if (i == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(point.x, point.y, 5, paint);
                // Restores red so the following filled dots are not drawn white.
                paint.setColor(Color.RED);
                drawDashedLine(canvas, point);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.sp2px(getContext(), 14));

        int i = 0;
        for (ChartPoint point : points) {
            // The first label is darker than the rest, matching the highlighted first point.
            paint.setColor(Color.parseColor(i == 0 ? "#333333" : "#999999"));
            paint.setTextAlign(Paint.Align.LEFT);

            Rect rect = new Rect();

            paint.getTextBounds(point.getXLabel() + "", 0, String.valueOf(point.getXLabel()).length(), rect);

            // A baseline at viewHeight puts the label on the view's bottom edge, below the lowest
            // points, which sit topMargin above it.
            canvas.drawText(point.getXLabel() + "", point.x - rect.width() / 2, viewHeight, paint);
            i++;
        }
    }

    private void drawCurves(Canvas canvas) {
        // 绘制曲线
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f00000"));
        paint.setStrokeWidth(dpToPx(1));
        paint.setStyle(Paint.Style.STROKE);
        // Draws one segment per adjacent pair, so zero or one point draws no curve.
        for (int i = 0; i < points.size() - 1; i++) {
            ChartPoint fromPoint = points.get(i);
            ChartPoint toPoint = points.get(i + 1);

            // Both control points share the midpoint x, one at the start's height and one at the
            // end's. Each segment therefore leaves and enters its points horizontally, forming an
            // S between differing values.
            int middleX = (fromPoint.x + toPoint.x) / 2;
            ChartPoint cp1 = new ChartPoint();
            ChartPoint cp2 = new ChartPoint();
            cp1.y = fromPoint.y;
            cp1.x = middleX;

            cp2.y = toPoint.y;
            cp2.x = middleX;
            Path path = new Path();
            path.moveTo(fromPoint.x, fromPoint.y);
            path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, toPoint.x, toPoint.y);

            canvas.drawPath(path, paint);
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.0, 55dp gives 110.5, which truncates to 110.
        return (int) (dp * displayMetrics.density + 0.5f);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(TAG, "onSizeChanged: ");
        if (firstLayout) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            Log.e(TAG, "onSizeChanged: " + viewHeight + "  width:" + viewWidth);
            firstLayout = false;
        }
    }

    //事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends every event straight to this view's onTouchEvent, bypassing the default dispatch
        // and any attached touch listener.
        return onTouchEvent(event);
    }

    // 处理滑动事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event flagged as touching a screen edge is refused, so the rest of that
            // gesture is not delivered here.
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }
        int action = event.getAction();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        VelocityTracker velocityTracker1 = velocityTracker;
        float x = event.getX();
        // Content width minus view width. For example, 4 points, 110px margins and 180px spacing
        // in a 720px view give 110 + 110 + 540 - 720 = 40.
        maxScrollX = (int) (leftMargin + rightMargin + (points.size() - 1) * pointSpacing) - viewWidth;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running Scroller animation so the drag starts from the
                // current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left, which scrolls the content left to reveal
                // later points.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                // lastTouchX is already updated, so a rejected move is dropped rather than carried
                // into the next one.
                int endScroll = scrollOffset + deltaX;
                // 控制不能越过初始位置，即向左滑动
                if (endScroll < 0) return false;
                // 控制不能越过最终位置，即向右滑动
                if (endScroll > maxScrollX) return false;
                // scrollOffset and the view's scroll x change together, which keeps them equal.
                scrollOffset += deltaX;
                scrollBy(deltaX, 0);
                break;
            }
            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                break;
        }
        return true;
    }


    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {

        // While the Scroller is animating, jumps to its current position and schedules another
        // frame, which calls this again until it finishes.
        if (scroller.computeScrollOffset()) {
            int newScrollX = getScrollX();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

}
