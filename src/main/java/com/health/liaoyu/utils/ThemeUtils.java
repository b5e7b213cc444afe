/*
 * Supplies the single theme style and colour-tinted icon bitmaps. All the theme getters lead to
 * getThemeId, which ignores its context and always returns R.style.AppTheme, so that one line
 * decides them all. Tinting by resource id goes through BitmapUtils2. tintDrawable instead draws
 * the drawable, keeps only its alpha mask and fills that mask with the colour.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.health.liaoyu.R;

/**
 * The legacy screens' theme: one app theme, and icons tinted to a colour.
 */
public class ThemeUtils {

    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }

    public static int getThemeResId(Context context) {
        return getThemeId(context);
    }

    public static int getThemeStyle(Context context) {
        return getThemeId(context);
    }

    public static int getTheme(Context context) {
        return getThemeId(context);
    }

    public static int getThemeRes(Context context) {
        return getThemeId(context);
    }

    public static int getCurrentTheme(Context context) {
        return getThemeId(context);
    }

    /** The resource tinted: only its alpha mask is kept, painted in {@code color}. */
    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        return BitmapUtils2.tintBitmap(context, resId, color);
    }

    public static Bitmap tintBitmap(Context context, int resId, int color) {
        return BitmapUtils2.tintBitmap(context, resId, color);
    }

    public static Bitmap tintDrawable(Context context, int resId, int color) {
        return tintDrawable(context, ContextCompat.getDrawable(context, resId), color);
    }

    /**
     * A null drawable, for example an unknown resource, gives null. A drawable with no intrinsic
     * size reports -1, so both sides are clamped to at least 1 px.
     */
    public static Bitmap tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(source));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        // extractAlpha gives an alpha-only mask, and drawing an alpha bitmap fills it with the
        // paint's colour. Every opaque pixel becomes color and the drawable's own colours are
        // lost.
        new Canvas(bitmap).drawBitmap(source.extractAlpha(), 0, 0, paint);
        return bitmap;
    }

    /**
     * Decodes only bitmap resources; for others, such as vectors, BitmapFactory gives null.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The filled button of the theme: the theme red with rounded corners. */
    public static Drawable getButtonBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, R.color.red));
        // 4 dp in pixels, e.g. 12 px on a density-3 screen.
        drawable.setCornerRadius(context.getResources().getDisplayMetrics().density * 4);
        return drawable;
    }
}
