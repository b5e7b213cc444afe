/*
 * Paints a two-colour background split by a straight slanted line that runs from 28/30 of the
 * height at the left edge to 25/30 at the right edge: the area above is filled with topPaint and
 * the area below with bottomPaint. Both constructors call init to create the paints, and each
 * setter swaps one colour and requests a redraw.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HappyBirthdayBg extends View {

    Paint topPaint;
    Paint bottomPaint;

    /**
     * @param context
     * @param attrs
     */
    public HappyBirthdayBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HappyBirthdayBg(Context context){
        super(context);
        init();
    }

    /**
     * 设置一些初始值
     */
    public void init(){
        topPaint = new Paint();
        //颜色
        topPaint.setColor(Color.BLUE);
        //抗锯齿效果
        topPaint.setAntiAlias(true);

        bottomPaint = new Paint();
        //颜色
        bottomPaint.setColor(Color.YELLOW);
        //抗锯齿效果
        bottomPaint.setAntiAlias(true);
    }

    /**
     * The argument goes straight to Paint.setColor, so it must be a packed ARGB colour value;
     * postInvalidate allows calling from any thread.
     */
    public void setTopPaintColor(int colorId){
        topPaint.setColor(colorId);
        postInvalidate();
    }

    public void setBottomPaintColor(int colorId){
        bottomPaint.setColor(colorId);
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制顶部区域
        drawTopWave(canvas);

        //绘制底部区域
        drawBottomWave(canvas);
    }

    /**
     * 绘制顶部区域
     */
    public void drawTopWave(Canvas canvas){
        Path path = new Path();
        path.moveTo(0, 0);
        // Multiplying before dividing keeps integer precision; for a height of 300 the edge runs
        // from y 280 at the left to 250 at the right.
        path.lineTo(0, getHeight() * 28 / 30);
        path.lineTo(getWidth(), getHeight() * 25 / 30);
        path.lineTo(getWidth(), 0);
        path.close();
        canvas.drawPath(path, topPaint);

    }


    /**
     * 绘制底部区域
     */
    public void drawBottomWave(Canvas canvas){
        Path path = new Path();
        // Uses the same two slanted-edge points as drawTopWave, so the two shapes meet along one
        // line.
        path.moveTo(0, getHeight() * 28 / 30);
        path.lineTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() * 25 / 30);
        path.close();
        canvas.drawPath(path, bottomPaint);
    }


}
