/*
 * Custom View that holds a list of image entities, draws them in list order and lets the user
 * drag, scale and rotate them by touch. Touch events go to a TouchHandler, which calls back
 * through the TouchListener methods; each of these only casts the entity and delegates to a public
 * method below. List order is also stacking order: the last entity is drawn on top and hit first
 * by findEntity, and a touched entity is moved to the end. addImage and clearImages change the
 * list and then lay the entities out again.
 */
package com.health.liaoyu.card;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.health.liaoyu.R;
import com.health.liaoyu.card.TouchHandler.TouchInfo;
import com.health.liaoyu.card.TouchHandler.TouchListener;
import com.health.liaoyu.card.TouchHandler.TransformState;

import java.util.ArrayList;

public class CardPhotoView extends View implements TouchListener {
    private Context context;
    /**
     * Drawing and stacking order; index size() - 1 is the topmost entity.
     */
    private ArrayList<CardMultiTouchEntity> entities = new ArrayList<>();
    private TouchHandler<CardMultiTouchEntity> touchHandler = new TouchHandler<>(this);
    /**
     * Size passed to every entity's setup as cx and cy; the one-argument addImage reuses the last
     * values.
     */
    private int imageWidth, imageHeight;
    private int screenWidth, screenHeight;
    private TouchInfo touchState = new TouchInfo();
    private boolean showTouchPoints = false;
    // 位1：旋转；位2：按X轴和Y轴分别缩放
    private int touchMode = 1;
    private Paint paint = new Paint();

    @Override
    public Object hitTestEntity(TouchInfo touchInfo) {
        return findEntity(touchInfo);
    }

    @Override
    public void selectEntity(Object entity, TouchInfo touchInfo) {
        onEntityTouched((CardMultiTouchEntity) entity, touchInfo);
    }

    @Override
    public void getTransform(Object entity, TransformState transformState) {
        readTransform((CardMultiTouchEntity) entity, transformState);
    }

    @Override
    public boolean checkIntercept(TouchInfo touchInfo, Object entity) {
        return shouldIntercept(touchInfo, (CardMultiTouchEntity) entity);
    }

    @Override
    public boolean updateTransform(Object entity, TransformState transformState, TouchInfo touchInfo) {
        return applyTransform((CardMultiTouchEntity) entity, transformState, touchInfo);
    }

    public CardPhotoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    public CardPhotoView(Context context) {
        this(context, null);
    }

    public CardPhotoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Adds the new entity on top, then lays out all entities; those already set up keep their
     * transform, because setup only resets an entity while initial is true.
     */
    public void addImage(String url, int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        this.entities.add(new CardImageEntity(url, this.context.getResources()));
        postInvalidate();
        layoutEntities(context);
    }

    public void addImage(String url) {
        addImage(url, imageWidth, imageHeight);
    }

    /**
     * After clearing, layoutEntities finds no entities and does nothing.
     */
    public void clearImages() {
        this.entities.clear();
        postInvalidate();
        layoutEntities(this.context);
    }

    private void initView(Context context) {
        Resources resources = context.getResources();
        this.context = context;
        paint.setColor(0xffffff00);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        setBackgroundColor(context.getResources().getColor(R.color.app_background_color));
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Same orientation rule as CardMultiTouchEntity.updateScreenSize, computed once here;
        // these sizes bound the random placement in layoutEntities.
        screenWidth = resources.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.widthPixels, dm.heightPixels)
                : Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = resources.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.widthPixels, dm.heightPixels)
                : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public void layoutEntities(Context context) {

        int numberOfImages = entities.size();
        // A single image gets the stored image size, which its first setup treats as the area to
        // fill. Otherwise each image is sized the same way on its first setup and then moved to a
        // random centre at least 100 px from the screen edges.
        if (numberOfImages == 1) {
            entities.get(0).setup(context, imageWidth, imageHeight);
        } else {
            for (int i = 0; i < numberOfImages; i++) {
                CardMultiTouchEntity entity = entities.get(i);
                boolean firstSetup = entity.initial;
                entity.setup(context, imageWidth, imageHeight);
                if (firstSetup && !entity.initial) {
                    // With screenWidth 1080 the new centre x falls between 100 and 980; the scale
                    // and angle from setup are kept.
                    entity.setTransform((float) (Math.random() * (screenWidth - 200.0F)) + 100.0F, (float) (Math.random() * (screenHeight - 200.0F)) + 100.0F, entity.scaleX, entity.scaleY, entity.angle);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int l = entities.size();
        for (int i = 0; i < l; i++) {
            entities.get(i).draw(canvas);
        }
        if (showTouchPoints) {
            drawTouchPoints(canvas);
        }
    }

    private void drawTouchPoints(Canvas canvas) {
        int i = 0;
        if (touchState.isDown()) {
            float[] xPnt = touchState.getXs();
            float[] yPnt = touchState.getYs();
            float[] pressure = touchState.getPressures();
            // Only the first two pointers are drawn, joined by a line when there are two.
            int numPoints = Math.min(touchState.getPointCount(), 2);
            while (i < numPoints) {
                // Radius grows with pressure: 0.5 gives 0.5 * 80 + 50 = 90 px.
                canvas.drawCircle(xPnt[i], yPnt[i], pressure[i] * 80.0f + 50.0f, this.paint);
                i++;
            }
            if (numPoints == 2) {
                canvas.drawLine(xPnt[0], yPnt[0], xPnt[1], yPnt[1], this.paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return touchHandler.onTouchEvent(motionEvent);
    }

    public CardMultiTouchEntity findEntity(TouchInfo touchState) {
        float xx = touchState.getX();
        float yy = touchState.getY();
        // Scans from the end so the topmost entity wins where boxes overlap; each entry is cast to
        // CardImageEntity, so any other subclass in the list would throw ClassCastException here.
        for (int i = entities.size() - 1; i >= 0; i--) {
            CardImageEntity entity = (CardImageEntity) entities.get(i);
            if (entity.containsPoint(xx, yy)) {
                return entity;
            }
        }
        return null;
    }

    public void onEntityTouched(CardMultiTouchEntity entity, TouchInfo touchState) {
        // Copies the touch state so drawTouchPoints can show it.
        this.touchState.set(touchState);
        if (entity != null) {
            // Remove then add moves the touched entity to the end of the list, bringing it to the
            // top for both drawing and hit testing.
            entities.remove(entity);
            entities.add(entity);
        }
        invalidate();
    }

    public void readTransform(CardMultiTouchEntity entity, TransformState transformState) {
        // The uniform scale is the mean of the two axis scales, so 2 and 1 give 1.5. The three
        // flags come from touchMode: the first is true when bit 2 is clear, the second when it is
        // set, the third when bit 1 is set.
        transformState.set(entity.getX(), entity.getY(), (this.touchMode & 2) == 0,
                (entity.getScaleX() + entity.getScaleY()) / 2.0f, (this.touchMode & 2) != 0,
                entity.getScaleX(), entity.getScaleY(), (this.touchMode & 1) != 0, entity.getAngle());
    }

    public boolean shouldIntercept(TouchInfo touchInfo, CardMultiTouchEntity entity) {
        // Returns false for every touch and entity.
        return false;
    }

    public boolean applyTransform(CardMultiTouchEntity mtEntity, TransformState transformState, TouchInfo touchState) {
        this.touchState.set(touchState);
        // applyState returns whatever setTransform returns, which is always true, so every update
        // redraws the view.
        boolean mtEntity2 = mtEntity.applyState(transformState);
        if (mtEntity2) {
            invalidate();
        }
        return mtEntity2;
    }
}
