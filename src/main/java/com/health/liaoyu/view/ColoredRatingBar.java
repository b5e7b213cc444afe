/*
 * Draws a row of numStars star bitmaps, each full, partly filled or empty according to rating, and
 * lets the user pick a whole-star rating by lifting a finger on the row. The constructor reads
 * styled attributes, applies the initial rating through setRating, which reports fromUser false,
 * and loads the bitmaps chosen by starType and alternateStyle. onMeasure sizes the row from the
 * bitmap or from the configured starWidth and stores totalWidth, which ratingAt later uses to turn
 * a touch x into a rating. onDraw uses drawScaledStar when starWidth and starHeight are both set,
 * and drawStar otherwise.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.BitmapUtils;

public class ColoredRatingBar extends View {
    /**
     * Unrated star image; it is also the size reference for onMeasure when starWidth is 0.
     */
    Bitmap emptyStar;
    Bitmap starBitmaps[];

    private int numStars = 5;
    private float rating = 0;
    /**
     * Last touch rating before it is rounded to whole stars.
     */
    private float touchRating;
    /**
     * Computed in onMeasure. ratingAt divides by it, so touches map correctly only after a measure
     * pass.
     */
    private int totalWidth;
    /**
     * Gap in pixels between stars, read from the styled attributes.
     */
    private int starSpacing = 0;
    private OnRatingBarChangeListener ratingChangeListener;
    private boolean indicator;
    private int type;
    /**
     * Extra width per star that onMeasure adds when it is positive.
     */
    private int paddingOffset;
    /**
     * When starWidth and starHeight are both positive, stars are scaled to starWidth; starHeight
     * only sets the measured height.
     */
    private int starWidth;
    private int starHeight;
    private int starType;
    boolean alternateStyle;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 2130968857);
    }

    /**
     * A star is full when offset+1 is below rating, split when the remainder rating-offset lies in
     * (0,1], and empty otherwise. The first star is always drawn whole with whichever bitmap
     * getRatedStar returns. Example, rating 3.5 of 5: stars 0 to 2 are full, star 3 shows the left
     * half of the rated bitmap and the right half of emptyStar, and star 4 is empty. At rating 0.5
     * getRatedStar gives emptyStar, so no filled part appears.
     */
    private void drawStar(Canvas canvas, int offset) {
        float floatFilledStars = this.rating - offset;
        Bitmap drawStar = this.getRatedStar();

        if (offset == 0) {
            canvas.drawBitmap(drawStar, offset * drawStar.getWidth(), 0, null);
        } else if ((offset + 1) < this.rating) {
            canvas.drawBitmap(drawStar, offset * (drawStar.getWidth() + this.starSpacing), 0, null);
        } else if ((floatFilledStars) > 0 && (floatFilledStars) <= 1) {
            // At an exact boundary, such as rating 3 at offset 2, the remainder is 1, so newWidth
            // equals the width and only the rated slice is drawn.
            int width = drawStar.getWidth();
            int height = drawStar.getHeight();
            int newWidth = (int) (drawStar.getWidth() * floatFilledStars);
            int extra = width - newWidth;

            if (newWidth > 0) {
                canvas.drawBitmap(Bitmap.createBitmap(drawStar, 0, 0, newWidth, height), offset * (width + this.starSpacing), 0, null);

            }
            if (extra > 0) {
                canvas.drawBitmap(Bitmap.createBitmap(this.emptyStar, newWidth, 0, extra, height), offset
                                * (width + this.starSpacing)
                                + newWidth,
                        0,
                        null);
            }
        } else {
            canvas.drawBitmap(this.emptyStar, offset * (this.emptyStar.getWidth() + this.starSpacing), 0, null);
        }
    }


    /**
     * Makes the same full, split or empty choice as drawStar, with bitmaps scaled by starWidth
     * over the bitmap width; that ratio also scales the height.
     */
    private void drawScaledStar(Canvas canvas, int offset) {
        float floatFilledStars = this.rating - offset;
        Bitmap drawStar = this.getRatedStar();
        Matrix matrix = new Matrix();
        float ratio = new Float(starWidth) / new Float(drawStar.getWidth());
        matrix.postScale(ratio, ratio);
        Bitmap newStar = BitmapUtils.scaleBitmap(drawStar, ratio);

        if (offset == 0) {
            canvas.drawBitmap(newStar, offset * starWidth, 0, null);
        } else if ((offset + 1) < this.rating) {
            canvas.drawBitmap(newStar, offset * (starWidth + this.starSpacing), 0, null);
        } else if ((floatFilledStars) > 0 && (floatFilledStars) <= 1) {
            int newWidth = (int) (starWidth * floatFilledStars);
            int extra = starWidth - newWidth;
            // The empty slice is cut from the unscaled bitmap, so its bounds are in source pixels;
            // the matrix then scales it to the configured size.
            int sourceX = (int) (newWidth / ratio);

            // The whole scaled rated star is drawn and the empty slice is placed over its right
            // part. Example: starWidth 40, bitmap 80 px, ratio 0.5, rating 3.5 at offset 3 gives
            // newWidth 20 and sourceX 40, and the 40 source pixels of emptyStar shrink to 20 px
            // drawn at 3*(40+spacing)+20.
            if (newWidth > 0) {
                canvas.drawBitmap(BitmapUtils.scaleBitmap(drawStar, ratio), offset * (starWidth + this.starSpacing), 0, null);
            }
            if (extra > 0) {
                canvas.drawBitmap(Bitmap.createBitmap(this.emptyStar, sourceX, 0, this.emptyStar.getWidth() - sourceX, this.emptyStar.getHeight(), matrix, true), offset
                                * (starWidth + this.starSpacing)
                                + newWidth,
                        0,
                        null);
            }
        } else {
            canvas.drawBitmap(BitmapUtils.scaleBitmap(this.emptyStar, ratio), offset * (starWidth + this.starSpacing), 0, null);
        }
    }


    /**
     * Maps x linearly over totalWidth to the range 0 to numStars and clamps it. Example:
     * totalWidth 200, 5 stars and x 130 give 3.25, which onTouchEvent rounds to 3; an x past the
     * right edge gives 5.
     */
    private float ratingAt(float touchX) {
        float wholeStars = (touchX / this.totalWidth) * this.numStars;
        return Math.min(Math.max(wholeStars, 0), this.numStars);
    }

    /**
     * Picks one of four image sets, by whether starType is zero and by alternateStyle. Only the
     * last set has different images at indexes 0 and 1, so only there does the filled star change
     * look at rating 3.
     */
    private void loadStarBitmaps(Context context) {
        Resources res = this.getResources();
        if (starType == 0) {
            if (!alternateStyle) {
                this.starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(res, 2131231394),
                        BitmapFactory.decodeResource(res, 2131231394),
                        BitmapFactory.decodeResource(res, 2131231394),

                };
                this.emptyStar = BitmapFactory.decodeResource(res, 2131231393);
            } else {
                this.starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(res, 2131231389),
                        BitmapFactory.decodeResource(res, 2131231389),
                        BitmapFactory.decodeResource(res, 2131231389),
                };
                this.emptyStar = BitmapFactory.decodeResource(res, 2131231388);
            }
        } else {
            if (!alternateStyle) {
                this.starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(res, 2131231325),
                        BitmapFactory.decodeResource(res, 2131231325),
                        BitmapFactory.decodeResource(res, 2131231325),
                };
                this.emptyStar = BitmapFactory.decodeResource(res, 2131231324);
            } else {
                this.starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(res, 2131231395),
                        BitmapFactory.decodeResource(res, 2131231392),
                };
                this.emptyStar = BitmapFactory.decodeResource(res, 2131231396);
            }
        }
    }

    /**
     * Below 1 every star uses emptyStar; from 1 to under 3 the filled image is index 1, and from 3
     * upward it is index 0.
     */
    private Bitmap getRatedStar() {
        if (this.rating < 1) {
            return this.emptyStar;
        } else if (this.rating < 3) {
            return this.starBitmaps[1];
        } else {
            return this.starBitmaps[0];
        }
    }

    /**
     * fromUser is true only for changes coming from onTouchEvent; setRating passes false.
     */
    void notifyRatingChanged(boolean acceptPoints) {
        if (this.ratingChangeListener != null) {
            this.ratingChangeListener.onRatingChanged(this, this.getRating(), acceptPoints);
        }
    }

    /**
     * Follows the rules of View.resolveSizeAndState. AT_MOST smaller than the request gives the
     * limit with MEASURED_STATE_TOO_SMALL set, EXACTLY gives the spec size, and UNSPECIFIED gives
     * the request. Example: a request of 240 under AT_MOST 200 gives 200 flagged too small.
     */
    public int resolveSize(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = size;
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    /**
     * Values above numStars are clamped to numStars, while negative values are stored as they are
     * and only raised to 0 by getRating. The listener is told on every call, even when the value
     * did not change.
     */
    void applyRating(float rating, boolean acceptPoints) {
        if (rating > this.numStars) {
            this.rating = (float) this.numStars;
        } else {
            this.rating = rating;
        }
        // requestLayout alone does not redraw when the size is unchanged, so the stars are redrawn too.
        this.requestLayout();
        this.invalidate();
        this.notifyRatingChanged(acceptPoints);

    }

    public int getNumStars() {
        return this.numStars;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return this.ratingChangeListener;
    }

    /**
     * Reading clamps a negative stored rating, such as the -1 attribute default, to 0 and keeps
     * that value.
     */
    public float getRating() {
        if (this.rating < 0) {
            this.rating = 0;
        }
        return this.rating;
    }

    public int getType() {
        return this.type;
    }

    public int getmPaddingOffet() {
        return this.paddingOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numStars; i++) {
            if (starWidth > 0 && starHeight > 0) {
                this.drawScaledStar(canvas, i);
            } else {
                this.drawStar(canvas, i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without bitmaps the size from super.onMeasure stays.
        if (emptyStar != null) {
            int newWidth;

            // Width is (star width + paddingOffset) * numStars plus four spacing gaps whatever
            // numStars is; paddingOffset is left out unless positive. Example: starWidth 40, no
            // offset, starSpacing 10 and 5 stars give 200 + 40 = 240.
            if (starWidth > 0) {
                if (paddingOffset > 0) {
                    newWidth = ((starWidth + paddingOffset) * numStars) + (starSpacing * 4);

                } else {
                    newWidth = (starWidth * numStars) + (starSpacing * 4);
                }

            } else {
                if (paddingOffset > 0) {
                    newWidth = ((emptyStar.getWidth() + paddingOffset) * numStars) + (starSpacing * 4);
                } else {
                    newWidth = (emptyStar.getWidth() * numStars) + (starSpacing * 4);
                }
            }
            int newHeight = this.starHeight > 0 ? this.starHeight : this.emptyStar.getHeight();
            this.totalWidth = newWidth;
            this.setMeasuredDimension(resolveSize(newWidth, widthMeasureSpec, 0),
                    resolveSize(newHeight, heightMeasureSpec, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In indicator mode touches are not consumed, so they reach the parent views.
        if (this.indicator) {
            return false;
        }
        // Only ACTION_UP changes the rating; returning true for ACTION_DOWN is what keeps the
        // later events coming.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float newRating = this.ratingAt(x);
            this.touchRating = newRating;
            // Touch events are always about selecting whole stars
            newRating = (float) Math.round(newRating);
            // applyRating, and so the listener, is skipped when the rounded value equals the
            // current rating.
            if (newRating != this.rating) {
                this.applyRating(newRating, true);
            }
        }
        return true;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    /**
     * Only remeasures; the stored rating is not clamped to the new count.
     */
    public void setNumStars(int numStars) {
        this.numStars = numStars;
        this.requestLayout();
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    public void setRating(float rating) {
        this.applyRating(rating, false);
    }

    /**
     * Bitmaps are loaded once, in the constructor, so changing starType afterwards does not change
     * the images.
     */
    public void setStarType(int starType) {
        this.starType = starType;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setmPaddingOffet(int mPaddingOffet) {
        this.paddingOffset = mPaddingOffet;
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index within the ColoredRatingBar styleable; rating defaults to
        // -1 when it is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
        boolean indicator = typedArray.getBoolean(4, false);
        float rating = typedArray.getFloat(8, -1);
        int type = typedArray.getInt(12, 0);
        int starType = typedArray.getInt(10, 0);
        starSpacing = typedArray.getDimensionPixelSize(7, 0);

        alternateStyle = typedArray.getBoolean(5, false);
        paddingOffset = typedArray.getDimensionPixelOffset(6, 0);
        starWidth = typedArray.getDimensionPixelOffset(11, 0);
        starHeight = typedArray.getDimensionPixelOffset(9, 0);
        typedArray.recycle();
        // The initial rating is stored before loadStarBitmaps runs. setRating only stores it,
        // requests layout and redraw, and notifies a listener that is still null, and drawing
        // happens later.
        this.setStarType(starType);
        this.setIndicator(indicator);
        this.setRating(rating);
        this.setType(type);
        loadStarBitmaps(context);
    }
}
