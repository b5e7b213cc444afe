/*
 * Builds graphics tied to the app theme. tintBitmap keeps only the shape (alpha) of a bitmap
 * drawable and paints it in one colour, and getThemeColor reads the main background colour; both
 * use the app-wide context when given null.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

public class BitmapUtils2 {
    public static Bitmap tintBitmap(Context context, int resId, int color) {
        if (context == null) {
            context = ActivityManager.Companion.getInstance().getContext();
        }
        try {
            // A resource that is not a BitmapDrawable throws ClassCastException, which is caught,
            // so callers must handle a null result.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(resId);
            Bitmap bitmap2 = bitmapDrawable.getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(color);
            // extractAlpha keeps only the transparency mask, so the paint colour fills every
            // visible pixel and the original colours are lost.
            canvas.drawBitmap(bitmap2.extractAlpha(), 0.0f, 0.0f, paint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getThemeColor(Context context) {
        if (context == null) {
            context = ActivityManager.Companion.getInstance().getContext();
        }
        return context.getResources().getColor(R.color.main_bg);
    }
}
