/*
 * Draws a horizontally scrollable line chart: each ChartPoint becomes a dot at the centre of its
 * own column, joined to the previous dot by a line, with its label along the bottom and its value
 * text above the dot. setData stores the list, recomputes column width from the last measured
 * width, reruns init (which rebuilds the paints and recomputes maxValue from the list) and resets
 * the scroll; onMeasure also recomputes column width. Every y position is scaled against maxValue
 * between getTopYCoord and getBottomCoord. Horizontal drags scroll the view with scrollBy, kept
 * within bounds by scrollOffset, and an attached ViewPager is asked not to intercept touches.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.entity.ChartPoint;

import java.util.ArrayList;

public class FormView extends View {

    /**
     * 线画笔
     */

    private Paint linePaint;

    /**
     * 点画笔
     */

    private Paint pointPaint;

    /**
     * 文字标签画笔
     */

    private Paint labelPaint;

    /**
     * 柱的数值（文本）
     */
    private Paint valuePaint;

    //绘图数据
    private ArrayList<ChartPoint> data = new ArrayList<>();

    //最高值
    private float maxValue;

    //视图的宽度
    private int measuredWidth;

    //视图的高度
    private int measuredHeight;

    //柱的数值字体大小
    private int valueTextSize = 30;

    //顶部margin,防止超过控件最高部
    private int topMargin = 25;

    //底部margin,防止超过控件最低部
    private int bottomMargin = 5;

    //柱宽
    private int columnWidth;

    //最左侧padding
    private int leftPadding = 20;

    //上一次手指落下的位置
    private float lastTouchX;

    //滑动偏移量
    private int scrollOffset;

    //滑动辅助器
    private Scroller scroller;

    //圆点半径
    private int pointRadius = 12;

    /**
     * Runs init so the paints and Scroller exist before the first draw or touch.
     */
    public FormView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    /**
     * A null argument is ignored, leaving any ViewPager set earlier in place.
     */
    public void setViewPager(ViewPager VP){
        if (VP != null){
            viewPager = VP;
        }
    }

    /**
     * 设置一些初始值
     */
    public void init(){
        // init runs from the constructor and again from each setData, so scroll state, Scroller
        // and paints are rebuilt each time; scrollOffset returns to 0 to match the scrollTo(0, 0)
        // that setData performs.
        scrollOffset = 0;//滑动距离为0
        scroller = new Scroller(getContext());//初始化滑动
        setFocusable(true);//实现滑动必须调用
        // maxValue is reset here, so it follows only the current data.
        maxValue = 0;
        computeMaxValue();//计算集合中的最大值


        //线画笔:实线
        linePaint = new Paint();
        //线颜色
        linePaint.setColor(Color.parseColor("#e8e8e8"));
        //线宽度
        linePaint.setStrokeWidth(5);
        //抗锯齿效果
        linePaint.setAntiAlias(true);
        //画笔样式：填充
        linePaint.setStyle(Paint.Style.FILL);

        //点画笔：实线圆点
        pointPaint = new Paint();
        //抗锯齿效果
        pointPaint.setAntiAlias(true);
        //画笔样式：填充
        pointPaint.setStyle(Paint.Style.FILL);
        //描边宽度设为圆点半径
        pointPaint.setStrokeWidth(pointRadius);

        // This colour is replaced per point in drawPoints before any circle is drawn.
        pointPaint.setColor(Color.RED);

        //标签画笔
        labelPaint = new Paint();
        //抗锯齿
        labelPaint.setAntiAlias(true);
        //文字颜色：灰色
        labelPaint.setColor(Color.DKGRAY);
        //文字居中对齐
        labelPaint.setTextAlign(Paint.Align.CENTER);
        //文字大小
        labelPaint.setTextSize(30);

        //数值（文本）画笔
        valuePaint = new Paint();
        //抗锯齿
        valuePaint.setAntiAlias(true);
        //设置文字大小
        valuePaint.setTextSize(valueTextSize);
        //文字居中对齐
        valuePaint.setTextAlign(Paint.Align.CENTER);
        //文字颜色：蓝色
        valuePaint.setColor(Color.BLUE);
    }

    /**
     * 用于更新UI数据
     */
    public void setData(ArrayList<ChartPoint> dat){
        // A null list is ignored and the previous data stays on screen.
        if (dat != null){
            // getColumnWidth below uses measuredWidth from the last onMeasure, which is still 0 if
            // the view has not been measured yet.
            this.data = dat;
            //绘制前就需要知道每个的宽度，所以先获取宽度
            getColumnWidth();
            //重新初始化并计算最大值
            init();
            //快速滑动到0,0位置
            scrollTo(0, 0);
            //强制重绘，在主线程调用
            invalidate();
            //强制重绘，线程安全，在子线程中调用
            postInvalidate();
        }
    }

    /**
     * 求柱值集合中最大的值
     */
    public void computeMaxValue(){
        // maxValue starts from the 0 set in init, so if every value is 0 or below it stays 0 and
        // getYCoord then returns -1 for every point.
        for (ChartPoint point:data){
            float tempValue = Float.valueOf(point.getValue());
            if (tempValue > maxValue){
                maxValue = tempValue;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the layering: dots are drawn after lines so they cover the line ends, and
        // value text goes last, on top.
        super.onDraw(canvas);
        //绘制标签
        drawLabels(canvas);

        //绘制线条
        drawLines(canvas);

        //绘制点
        drawPoints(canvas);

        //绘制对应数值
        drawValues(canvas);
    }

    /**
     * 测量柱宽度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //视图的宽度
        measuredWidth = getMeasuredWidth();
        //视图的高度
        measuredHeight = getMeasuredHeight();
        //获取柱的宽度
        getColumnWidth();
    }

    /**
     * 测量柱的宽度
     */
    public void getColumnWidth(){
        // A null or empty list leaves columnWidth at its previous value.
        if (data != null && data.size() != 0){
            // With more than 4 points each column is 0.9 × width / 4, so about four columns fit
            // and the rest are reached by scrolling; e.g. width 1000 and 6 points gives 225. With
            // 4 or fewer the width is shared equally, e.g. 3 points gives 333.
            if (data.size() > 4){
                //如果集合个数大于4个，只设置需要90%
                //需要乘以0.9,所以要先转double
                double temp = (double)measuredWidth;
                columnWidth = (int)(temp * 0.9 / 4);
            }else {
                //如果集合个数小于等于4 ，对均分
                columnWidth = measuredWidth / data.size();
            }
        }
    }

    /**
     * 绘制标签
     */
    public void drawLabels(Canvas canvas){
        //文字的高度，记住文字的高度和绘制坐标有关，不要用固定值
       int labelHeight = (int)(-labelPaint.ascent() + labelPaint.descent());
       // The baseline sits one text height above the view bottom, in the strip that getBottomCoord
       // keeps clear of the plot area.
       for (int i = 0; i < data.size(); i++){
           ChartPoint point = data.get(i);
           //绘制文本
           canvas.drawText(point.getLabel(),//文本
                   (float)getColumnCenter(i),//x坐标
                   getHeight() - labelHeight,//y坐标
                   labelPaint);//画笔
       }
    }


    /**
     * 绘制对应数值，点的点位值
     */
    public void drawValues(Canvas canvas){
        for (int i = 0; i < data.size(); i++){
            ChartPoint point = data.get(i);
            // Points equal to maxValue (there may be several) get the first colour and all others
            // the second, the same rule drawPoints uses; the text is lifted two dot radii (24 px)
            // above the dot centre.
            if (Float.valueOf(point.getValue()) >= maxValue){
                valuePaint.setColor(Color.parseColor("#F42D1E"));
            }else {
                valuePaint.setColor(Color.parseColor("#108BE3"));
            }
            canvas.drawText(point.getValueText(),
                    (float)getColumnCenter(i),
                    getYCoord(1, Float.valueOf(point.getValue()), maxValue)-(pointRadius*2),
                    valuePaint);
        }
    }

    /**
     * 绘制两点之间的连线
     */
    public void drawLines(Canvas canvas){
        // preP holds the previous point; the first iteration only records it, so a list with fewer
        // than two points draws no line.
        ChartPoint preP = null;
        for (int i = 0; i < data.size(); i++){
            ChartPoint point = data.get(i);
            if (preP == null){
                preP = point;
            }else {
                canvas.drawLine(getColumnCenter(i - 1),//第一个点的x坐标
                        getYCoord(i - 1, Float.valueOf(preP.getValue()), maxValue),//第一个点的y坐标
                        getColumnCenter(i),//第二个点的x坐标
                        getYCoord(i, Float.valueOf(point.getValue()), maxValue),//第二个点的y坐标
                        linePaint);//画笔
            }
            preP = point;
        }
    }

    /**
     * 绘制点
     */
    public void drawPoints(Canvas canvas){
        for (int i = 0; i < data.size(); i++){
            ChartPoint point = data.get(i);
            if (Float.valueOf(point.getValue()) >= maxValue){
                pointPaint.setColor(Color.parseColor("#F42D1E"));
            }else {
                pointPaint.setColor(Color.parseColor("#108BE3"));
            }
            canvas.drawCircle(getColumnCenter(i),//圆心X坐标
                    getYCoord(i, Float.valueOf(point.getValue()), maxValue),//圆心Y坐标
                    pointRadius,//圆半径
                    pointPaint);//画笔
        }
    }


    /**
     * Pager that is told not to intercept touches, so horizontal drags on the chart scroll the
     * chart instead of switching pages; null until setViewPager is given one.
     */
    private ViewPager viewPager;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // After asking the pager not to intercept, the event is handed straight to onTouchEvent.
        if (viewPager != null){
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event flagged as touching a screen edge is rejected, so the rest of that gesture
        // is not handled here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        if (viewPager != null){
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        int touchAction = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                //如果手指按下之前已经在滚动状态，则停止滚动
                if (!scroller.isFinished()) {
                    // Stopping a running Scroller leaves the view where it is, so the drag starts
                    // from the current position.
                    scroller.abortAnimation();
                }
                //获得按下时的X坐标
                lastTouchX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                //获得滑动偏移量
                int offset = (int) (lastTouchX - x);
                lastTouchX = x;
                //如果滚动至左边界，则不继续向左边滚动
                if (scrollOffset <= 0 && offset < 0) {
                    return false;
                }
                //如果滚动至右边界，则不继续向右边滚动
                if (scrollOffset >= (data.size() * columnWidth + 2 * leftPadding) - measuredWidth && offset > 0) {
                    return false;
                }
                // scrollOffset mirrors the distance applied by scrollBy so the bounds above can be
                // checked against it.
                scrollOffset += offset;
            scrollBy(offset,0);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        //检查移动是否完成
        if (scroller.computeScrollOffset()) {
            // While the Scroller is still animating, the view jumps to its current position with y
            // shifted by 10, and postInvalidate makes computeScroll run again on the next frame.
            int oldX = getScrollX();
            int oldY = getScrollY();
            //移动到指定路径，X轴方向
            scrollTo(scroller.getCurrX(), scroller.getCurrY() + 10);
            //强制重绘，线程安全，在子线程中调用
            postInvalidate();

        }
    }


    /**
     * 获得每个条目中间位置坐标
     *
     * @param index 从左到右条目位置[0-count]
     * @return 条目中心X位置
     */
    public int getColumnCenter(int index) {
        // E.g. columnWidth 225 and index 2 give 20 + 450 + 112 = 582; positions are in content
        // coordinates, so scrolling moves them.
        return leftPadding + columnWidth * index + columnWidth / 2;
    }

    /**
     * 获得坐标点Y值
     *
     * @param maxValue 柱数值的最大值
     * @param value    y坐标点柱图值
     * @return y值坐标
     */
    public float getYCoord(int index, float value, float maxValue) {
        //除数不能为0
        if (maxValue == 0){
            // A maxValue of 0 yields -1, just above the top edge, instead of dividing by zero.
            return -1;
        }
        // Maps the value linearly so maxValue lands on getTopYCoord and 0 on getBottomCoord; e.g.
        // bottom 324, top 72, value 50, max 100 gives 324 - 252 × 0.5 = 198. Negative values fall
        // below the bottom.
        return getBottomCoord() - (getBottomCoord() - getTopYCoord()) * value / maxValue;
    }

    /**
     * 获取最底部,即绘图区域底部
     *
     * @return Y坐标
     */
    public int getBottomCoord() {
        //标签文字的高度
        int txtHeight = (int) (labelPaint.descent() - labelPaint.ascent());
        //用视图的高度，减去底部margin，减去文字的高度，减去三倍圆点半径
        return measuredHeight - bottomMargin - txtHeight - 3 * pointRadius;
    }

    /**
     * 获取最顶部Y坐标顶部留白空间
     *
     * @return Y坐标
     */
    public int getTopYCoord() {
        //数值文字的高度
        int txtHeight = (int) (valuePaint.descent() - valuePaint.ascent());
        //用顶部的margin，加上文字的高度，再加一个圆点半径
        return topMargin + txtHeight + pointRadius;
    }

}
