/*
 * onTouchEvent reads every event into touch, keeping at most two pointers. A down asks the
 * listener for the entity under the finger and anchors, lifting or cancelling deselects it, and
 * moves in between compute a new transform. Anchoring stores the entity's transform in start,
 * together with the touch midpoint, span and angle. Each move is measured against that anchor
 * rather than against the previous event, and the anchor is reset whenever the number of fingers
 * changes.
 */
package com.health.liaoyu.card;

import android.view.MotionEvent;

/**
 * Turns touches into moves, pinch scales and two-finger rotations of the entity under the first
 * finger. The listener finds and selects the entity, reports its transform when a gesture starts
 * and applies the new one while fingers move.
 */
public class TouchHandler<T> {

    /**
     * The view whose entities the handler moves.
     */
    public interface TouchListener {
        Object hitTestEntity(TouchInfo touchInfo);

        void selectEntity(Object entity, TouchInfo touchInfo);

        void getTransform(Object entity, TransformState transformState);

        boolean checkIntercept(TouchInfo touchInfo, Object entity);

        boolean updateTransform(Object entity, TransformState transformState, TouchInfo touchInfo);
    }

    /**
     * Up to two touch points; getX and getY give their midpoint.
     */
    public static class TouchInfo {
        /**
         * Never more than 2; fingers beyond the first two are ignored.
         */
        private int pointCount;
        private final float[] xs = new float[2];
        private final float[] ys = new float[2];
        private final float[] pressures = new float[2];
        private boolean down;

        void read(MotionEvent event, boolean isDown) {
            // With three fingers down, pointCount is still 2 and only pointer indexes 0 and 1 are
            // read.
            pointCount = Math.min(event.getPointerCount(), 2);
            for (int i = 0; i < pointCount; i++) {
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
                pressures[i] = event.getPressure(i);
            }
            down = isDown;
        }

        /**
         * The arrays are copied rather than shared, so the copy stays as it is when the source
         * reads the next event.
         */
        public void set(TouchInfo other) {
            pointCount = other.pointCount;
            System.arraycopy(other.xs, 0, xs, 0, 2);
            System.arraycopy(other.ys, 0, ys, 0, 2);
            System.arraycopy(other.pressures, 0, pressures, 0, 2);
            down = other.down;
        }

        public boolean isDown() {
            return down;
        }

        public int getPointCount() {
            return pointCount;
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public float getX() {
            // With two points the midpoint is used: (100,200) and (300,400) give x 200 and y 300.
            return pointCount == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        public float getY() {
            return pointCount == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        float getSpanX() {
            return pointCount == 2 ? Math.abs(xs[1] - xs[0]) : 0;
        }

        float getSpanY() {
            return pointCount == 2 ? Math.abs(ys[1] - ys[0]) : 0;
        }

        float getSpan() {
            // The distance between the two points, and 0 with one finger: spans of 3 and 4 give 5.
            return (float) Math.hypot(getSpanX(), getSpanY());
        }

        float getAngle() {
            // The direction from point 0 to point 1 in radians, between -π and π, or 0 with one
            // finger.
            return pointCount == 2 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
        }
    }

    /**
     * An entity's position, scale (uniform or per axis) and angle (radians), with which of them a
     * gesture may change.
     */
    public static class TransformState {
        private float x, y, scale = 1, scaleX = 1, scaleY = 1, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            // A zero scale is stored as 1. For example, two fingers brought to the same spot give
            // a span factor of 0 in move, and the entity gets scale 1, not 0.
            this.scale = scale == 0 ? 1 : scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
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

    private final TouchListener listener;
    private final TouchInfo touch = new TouchInfo();
    /**
     * start is filled by the listener at each anchor; next is reused for every move.
     */
    private final TransformState start = new TransformState();
    private final TransformState next = new TransformState();
    private Object selected;
    private int startCount;
    private float startX, startY, startSpan, startSpanX, startSpanY, startAngle;

    public TouchHandler(TouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A cancel ends the gesture just like an up.
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // The touch is read before any branch, so the hit test on a down sees the down's own
        // coordinates.
        touch.read(event, !up);
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit may be null; selectEntity still gets it, and later moves are ignored while
            // nothing is selected.
            selected = listener.hitTestEntity(touch);
            listener.selectEntity(selected, touch);
            anchor();
        } else if (up) {
            listener.selectEntity(null, touch);
            selected = null;
        } else if (selected != null) {
            // A second finger down or up arrives as an action other than MOVE. On a finger
            // lifting, the event still counts that pointer, so the anchor keeps two points; the
            // next MOVE has one, which differs from startCount and anchors again.
            if (action != MotionEvent.ACTION_MOVE || touch.getPointCount() != startCount) {
                // A finger came or went: the gesture starts again from here.
                anchor();
            } else if (!listener.checkIntercept(touch, selected)) {
                move();
            }
        }
        // Every event is consumed, whether or not an entity was hit.
        return true;
    }

    private void anchor() {
        if (selected != null) {
            // With no entity, start keeps its old values, but move never runs then.
            listener.getTransform(selected, start);
        }
        startCount = touch.getPointCount();
        startX = touch.getX();
        startY = touch.getY();
        startSpan = touch.getSpan();
        startSpanX = touch.getSpanX();
        startSpanY = touch.getSpanY();
        startAngle = touch.getAngle();
    }

    private void move() {
        // Scaling and rotating need an anchor with two separate points; a zero start span would
        // divide by zero.
        boolean twoFingers = startCount == 2 && startSpan > 0;
        // A span of 100 at the anchor and 150 now gives factor 1.5, so a start scale of 2 becomes
        // 3.
        float factor = twoFingers ? touch.getSpan() / startSpan : 1;
        // Each axis is guarded on its own: fingers level with each other give startSpanY 0, and
        // factorY stays 1.
        float factorX = twoFingers && startSpanX > 0 ? touch.getSpanX() / startSpanX : 1;
        float factorY = twoFingers && startSpanY > 0 ? touch.getSpanY() / startSpanY : 1;
        // An anchor angle of 0 and a current one of π/2 add π/2 to the start angle.
        float angle = twoFingers ? touch.getAngle() - startAngle : 0;
        // The position moves by the shift of the midpoint. The update flags are copied from start,
        // so a value the entity does not allow to change keeps its start value.
        next.set(start.x + touch.getX() - startX, start.y + touch.getY() - startY,
                start.updateScale, start.updateScale ? start.scale * factor : start.scale,
                start.updateScaleXY, start.updateScaleXY ? start.scaleX * factorX : start.scaleX,
                start.updateScaleXY ? start.scaleY * factorY : start.scaleY,
                start.updateAngle, start.updateAngle ? start.angle + angle : start.angle);
        // The listener's answer is not used here.
        listener.updateTransform(selected, next, touch);
    }
}
