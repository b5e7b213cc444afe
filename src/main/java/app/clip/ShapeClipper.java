/*
 * Clips a ViewGroup's drawn content, children included, to a provider-supplied shape by painting
 * over the view with a Porter-Duff transfer mode. attach must run first: it stores the view,
 * configures a software layer and the paint mode, and marks the clip dirty. onLayout and
 * invalidateClip only set the dirty flag and request a redraw. drawClip, called while the view
 * draws, rebuilds the paths lazily from the canvas size. On API 27 and below it keeps pixels
 * inside the shape (DST_IN over the shape). On newer APIs it erases the view rectangle minus the
 * shape (DST_OUT).
 */
package app.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class ShapeClipper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    protected PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Path clipPath = new Path();
    private final Path outlinePath = new Path();
    private ClipPathHolder pathHolder = new ClipPathHolder();

    private View view;
    private boolean clipChildren;

    public ShapeClipper() {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    public View getView() {
        return view;
    }

    /**
     * Nothing is configured unless canClip holds, so a plain View or clipChildren=false leaves the
     * view untouched. setWillNotDraw(false) is needed because a ViewGroup skips its own drawing by
     * default, and drawClip would never run. The software layer gives the transfer mode an
     * offscreen buffer holding the view's pixels to combine with.
     */
    public void attach(View v, boolean clipChildren, ClipPathHolder.PathProvider provider) {
        this.view = v;
        this.clipChildren = clipChildren;
        if (!canClip()) {
            return;
        }
        getView().setDrawingCacheEnabled(true);
        getView().setWillNotDraw(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(dstInMode);
            getView().setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        } else {
            paint.setXfermode(dstOutMode);
            getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pathHolder.setProvider(provider);
        invalidateClip();
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!canClip()) {
            return;
        }
        if (changed) {
            invalidateClip();
        }
    }

    /**
     * Needs attach to have set a view, since getView() is dereferenced unguarded.
     */
    public void invalidateClip() {
        dirty = true;
        getView().postInvalidate();
    }

    /**
     * The outline always spans the full view; the shape is rebuilt only for a positive size. For
     * example, with a 200x100 view and a circle shape on API 28+, the outline becomes the
     * rectangle minus the circle, and DST_OUT then erases only the corners.
     */
    private void updatePath(int width, int height) {
        outlinePath.reset();
        outlinePath.addRect(0, 0, getView().getWidth() * 1f, getView().getHeight() * 1f, Path.Direction.CW);

        if (width > 0 && height > 0) {
            pathHolder.updatePath(width, height);
            clipPath.reset();
            clipPath.set(pathHolder.getPath());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                outlinePath.op(clipPath, Path.Op.DIFFERENCE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Re-setting the existing outline provider makes the framework recompute the
                // outline, so the elevation shadow follows the new size.
                if (ViewCompat.getElevation(getView()) > 0) {
                    try {
                        getView().setOutlineProvider(getView().getOutlineProvider());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        getView().postInvalidate();
    }


    private boolean dirty = true;

    public boolean canClip() {
        return getView() != null && getView() instanceof ViewGroup && clipChildren;
    }

    /**
     * Dirty is cleared only after a rebuild, so later frames reuse the cached paths until the next
     * invalidateClip.
     */
    public void drawClip(Canvas canvas) {
        if (!canClip()) {
            return;
        }
        if (dirty) {
            updatePath(canvas.getWidth(), canvas.getHeight());
            dirty = false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(clipPath, paint);
        } else {
            canvas.drawPath(outlinePath, paint);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


}
