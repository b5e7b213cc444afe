package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose left picture is set from a loaded image: the picture is scaled to the text
 * height when it is shown (refreshDrawable).
 */
public class DrawableTextView extends AppCompatTextView {

    private Drawable drawableLeft;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeft(Drawable drawable) {
        this.drawableLeft = drawable;
    }

    public void refreshDrawable() {
        if (drawableLeft != null) {
            int height = (int) getTextSize();
            int width = drawableLeft.getIntrinsicHeight() > 0
                    ? drawableLeft.getIntrinsicWidth() * height / drawableLeft.getIntrinsicHeight() : height;
            drawableLeft.setBounds(0, 0, width, height);
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawableLeft, drawables[1], drawables[2], drawables[3]);
    }
}
