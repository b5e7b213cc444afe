package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.health.liaoyu.R;

/**
 * Text button that starts with the label 获取, centered at 12sp in the primary color; the paint is
 * set up for a stroked outline.
 */
public class CountDownViewForCode extends TextView {

    private Paint paint;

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

    @Override
    protected void onDraw(Canvas canvas) {
        // Measured sizes are read but not used; drawing is left entirely to TextView.
        getMeasuredWidth();
        getMeasuredHeight();
        super.onDraw(canvas);
    }

}
