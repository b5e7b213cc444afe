/*
 * Base state for a movable, scalable, rotatable item on the card canvas: a centre (x, y), per-axis
 * scale and an angle, from which setTransform derives the box used for hit tests and drawing.
 * Subclasses supply draw and setup; applyState feeds gesture results from TouchHandler into
 * setTransform, choosing one uniform scale or separate axis scales by bit 2 of mode.
 */
package com.health.liaoyu.card;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.health.liaoyu.card.TouchHandler.TransformState;

import java.io.Serializable;

public abstract class CardMultiTouchEntity implements Serializable{
    /**
     * 实体的尺寸
     */
    protected int width, height;
    /**
     * 屏幕宽度和高度
     */
    protected int screenWidth, screenHeight;
    /**
     * Centre position, per-axis scale factors and rotation angle in radians; in the code shown
     * they are written only by setTransform.
     */
    protected float x, y, scaleX, scaleY, angle;

    protected float left, right, top, bottom, closeX, closeY, rightEdge, bottomEdge, touchX, touchY;
    protected boolean initial = true;

    protected transient Paint paint = new Paint();

    protected boolean mirrorX = false, mirrorY = false;
    // 位2：按X轴和Y轴分别缩放
    protected int mode = 1;

    /**
     * Treats the longer display side as the width in landscape and as the height otherwise, so a
     * 1080 by 1920 display gives 1920 by 1080 in landscape.
     */
    protected void updateScreenSize(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = res.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.heightPixels, dm.widthPixels)
                : Math.min(dm.heightPixels, dm.widthPixels);
        screenHeight = res.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.heightPixels, dm.widthPixels)
                : Math.max(dm.heightPixels, dm.widthPixels);
    }

    public abstract void draw(Canvas canvas);

    public abstract void setup(Context context, float cx, float cy);

    public boolean applyState(TransformState transformState) {
        // With mode bit 2 clear, as in the default mode 1, both axes take the single uniform
        // scale.
        float newScaleX = (mode & 2) != 0 ? transformState.getScaleX() :
                transformState.getScale();
        float newScaleY = (mode & 2) != 0 ? transformState.getScaleY() : transformState.getScale();
        return setTransform(transformState.getX(), transformState.getY(), newScaleX, newScaleY, transformState.getAngle());
    }

    protected boolean setTransform(float x, float y, float scaleX, float scaleY, float angle) {
        // width / 2 is integer division, so an odd width of 301 counts as 150 before scaling.
        float scaledWidth = width / 2 * scaleX;
        float scaledHeight = height / 2 * scaleY;
        left = x - scaledWidth;
        top = y - scaledHeight;
        right = x + scaledWidth;
        bottom = y + scaledHeight;
        // closeX and closeY sit 40 px in from the bottom-right corner of the unrotated box.
        closeX = right - 40;
        closeY = bottom - 40;
        rightEdge = right;
        bottomEdge = bottom;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        return true;
    }

    /**
     * 判断触摸点是否在图片范围内
     */
    public boolean containsPoint(float touchX, float touchY) {
        // Tests the unrotated box only; angle is not taken into account.
        return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
