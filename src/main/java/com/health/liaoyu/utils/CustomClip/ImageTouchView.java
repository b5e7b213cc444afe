/*
 * Displays a bitmap that the user drags with one finger and pinch-zooms with two, applying every
 * change through the image matrix, and cuts out the part under a ClipFrameView. loadImage decodes
 * a file subsampled to about the view size, applyFrame fits the drawable into the frame,
 * onTouchEvent moves or scales it, and getCropBitmap copies the frame's region of what is drawn.
 * currentMatrix is the matrix shown, while savedMatrix holds the matrix at the start of a gesture
 * so each move is applied to it afresh.
 */
package com.health.liaoyu.utils.CustomClip;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageTouchView extends ImageView {

    // 默认截图宽度和高度
    private float viewWidth = 326;
    /**
     * These defaults are used until onSizeChanged reports the real size; they bound the crop and
     * the decode size.
     */
    private float viewHeight = 520;
    //触摸的开始点
    private PointF startPoint = new PointF();
    //当前矩阵
    private Matrix currentMatrix = new Matrix();
    //保存矩阵
    private Matrix savedMatrix = new Matrix();
    //触摸模式（拖动，放大缩小）
    private int mode = 0;
    private float oldDist = 0f;
    private PointF midPoint;

    public ImageTouchView( Context context) {
        super(context);
    }

    public ImageTouchView( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Mode 1 drags, 2 pinch-zooms and 0 ignores moves. The matrix is snapshotted so
                // the move offset is measured from the touch-down state.
                mode = 1;
                savedMatrix.set(getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {//移动
                    float dx = event.getX()-startPoint.x;//x移动距离
                    float dy = event.getY()- startPoint.y;//y移动距离
                    // Starting from the saved matrix each time makes the offset absolute, not
                    // cumulative: fingers moved 30 pixels right shift the image exactly 30 from
                    // where the gesture began.
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(dx, dy);
                }else if (mode == 2) {//放大,缩小
                    float newDist = spacing(event);
                    // Distances of 10 pixels or less are skipped, which also keeps midPoint from
                    // being read before it is set. For example, fingers 100 pixels apart at the
                    // start and 150 now scale by 1.5 around the starting midpoint.
                    if (newDist > 10f && oldDist > 10f) {
                        float scale = newDist / oldDist;
                        Log.v("scale=", scale + "");
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;//普通模式
                break;
            case MotionEvent.ACTION_POINTER_UP://多点触摸
                // Lifting either finger ends the gesture; a remaining finger does not drag until a
                // new touch-down.
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                mode = 2;//缩放
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    midPoint = calcMidPoint(event);
                    savedMatrix.set(getImageMatrix());
                }
                break;
        }
        // The matrix is applied on every event, up events included, so currentMatrix must always
        // hold the matrix to show. Returning true keeps the rest of the gesture coming here.
        setImageMatrix(currentMatrix);
        return true;
    }

    //触摸点两两距离
    private static float spacing( MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    //取手势中心点
    private static PointF calcMidPoint( MotionEvent event) {
        float x = event.getX(1) + event.getX(0);
        float y = event.getY(1) + event.getY(0);
        return new PointF(x / 2, y / 2);
    }

    //获取截图Bitmap
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Bitmap getCropBitmap( ClipFrameView clipFrameView) {
        if (clipFrameView == null) {
            return null;
        }
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        // The frame origin is clamped to at least 0; the width and height are trimmed to the
        // view edge when frame plus offset would pass it.
        int x = (int) (clipFrameView.getFramePosition().x > 0? clipFrameView.getFramePosition().x :0);
        int y = (int) (clipFrameView.getFramePosition().y > 0? clipFrameView.getFramePosition().y :0);
        // For example, a frame at x 50 with width 300 in a 326-wide view gives 350, which is not
        // below 326, so the width becomes 276.
        int width = (int) (x + clipFrameView.getFrameWidth()<viewWidth?clipFrameView.getFrameWidth():viewWidth - x);
        int height = (int) (y + clipFrameView.getFrameHeight()<viewHeight?clipFrameView.getFrameHeight():viewHeight - y);
        Bitmap bitmap = getDrawingCache();
        // The cache is copied before cropping, so the result stays valid after destroyDrawingCache
        // below.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_4444, false);
        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        this.destroyDrawingCache();
        return bitmap;
    }

    //适应剪切框位置
    public void applyFrame( ClipFrameView clipFrameView) {
        if (getDrawable() == null || clipFrameView == null) {
            return;
        }
        float l = clipFrameView.getFramePosition().x;
        float t = clipFrameView.getFramePosition().y;
        float r = l + clipFrameView.getFrameWidth();
        float b = t + clipFrameView.getFrameHeight();
        RectF dstRectF = new RectF(l, t, r, b);
        RectF srcRectF = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getMinimumHeight());
        Matrix matrix = new Matrix();
        // START scales while keeping the aspect ratio and aligns the image with the frame's
        // top-left corner.
        matrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.START);
        setImageMatrix(matrix);
        // Kept as currentMatrix because onTouchEvent reapplies that matrix on every event;
        // otherwise the next touch would restore the earlier one.
        currentMatrix = matrix;
        invalidate();
    }

    //加载图片文件并调整适应
    public void loadImage( final String path,  final int sampleFactor) {
        post(new Runnable() {
            public void run() {
                Bitmap bitmap = decodeSampledBitmap(path, (int) viewWidth, (int) viewHeight, sampleFactor);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }

    //设置图片采样倍率
    private static int calculateInSampleSize( BitmapFactory.Options opt, int reqWidth, int reqHeight, int sampleFactor) {
        int height = opt.outHeight;
        int width = opt.outWidth;
        int inSampleSize = 1;
        // Subsampling starts only when one side exceeds sampleFactor times its requested size. For
        // example, 4000 by 3000 into 326 by 520 with factor 2: 3000 > 1040, the ratios round to 12
        // and 6, and the smaller, 6, is used. A 600 by 900 image stays at 1.
        if (height > sampleFactor * reqHeight || width > sampleFactor * reqWidth) {
            int halfHeight = Math.round((float) height / (float) reqHeight);
            int halfWidth = Math.round((float) width / (float) reqWidth);
            //选择长宽两者中最小的缩小比例的值
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    //计算图片采样
    private static Bitmap decodeSampledBitmap( String path, int reqWidth, int reqHeight, int sampleFactor) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which calculateInSampleSize needs before the
        // pixels are decoded.
        opt.inJustDecodeBounds = true;//获取图片属性
        BitmapFactory.decodeFile(path, opt);
        opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight, sampleFactor);//计算缩放比
        opt.inJustDecodeBounds = false;//设置有像素点
        return BitmapFactory.decodeFile(path, opt);//最终得到图片
    }
}
