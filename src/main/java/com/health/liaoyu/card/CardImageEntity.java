/*
 * Loads an image file into a Drawable and draws it in the box kept by CardMultiTouchEntity,
 * rotated about the box centre. setup must run before draw gives a sized result: it reads the
 * drawable's intrinsic size into width and height, then calls setTransform, which derives left,
 * top, right and bottom.
 */
package com.health.liaoyu.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;

public class CardImageEntity extends CardMultiTouchEntity {
    /**
     * 图片地址
     */
    private String imagePath;
    /**
     * 图片的静态显示资源
     */
    private transient Drawable drawable;

    public CardImageEntity(String imagePath, Resources res) {
        // A path with no file leaves imagePath and drawable null, and draw then returns without
        // drawing.
        if (!new File(imagePath).exists()) {
            return;
        }
        this.imagePath = imagePath;
        drawable = Drawable.createFromPath(this.imagePath);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        float cx = (right + left) / 2;
        float cy = (bottom + top) / 2;
        drawable.setBounds((int)left, (int)top, (int)right, (int)bottom);
        canvas.translate(cx, cy);
        // angle is held in radians and Canvas.rotate takes degrees, so pi/2 becomes 90.
        canvas.rotate(angle * 180 / (float) Math.PI);
        canvas.translate(-cx, -cy);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setup(Context ctx, float cx, float cy) {
        updateScreenSize(ctx.getResources());
        touchX = cx;
        touchY = cy;
        // drawable is transient, so after deserialization it is null and is loaded again here from
        // imagePath.
        if (drawable == null) {
            drawable = Drawable.createFromPath(imagePath);
        }
        if (drawable == null) {
            return;
        }
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        float xx, yy, ss, sy, aa;
        if (initial) {

            // On first setup cx and cy act as the area to fill: cx = 600 and width = 300 give
            // scale 2 and centre 300, so the image spans 0 to 600.
            xx = cx / 2;
            yy = cy / 2;
            ss = cx / width;
            sy = cy / height;
            initial = false;
        } else {
            xx = x;
            yy = y;
            ss = scaleX;
            sy = scaleY;
            aa = angle;
        }
        setTransform(xx, yy, ss, sy, angle);
    }
}
