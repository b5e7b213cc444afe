package com.health.liaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the legacy screens: scaling, tinting, round avatars, saving to files.
 */
public class BitmapUtils {

    public static Bitmap tintBitmap(Context context, int resId, int color) {
        return BitmapUtils2.tintBitmap(context, resId, color);
    }

    public static Bitmap scale(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return scale(bitmap, ratio);
    }

    /** Writes the bitmap as PNG (JPEG when the path ends in .jpg), creating the folder. */
    public static void save(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        save(bitmap, path);
    }

    /** The bitmap cut to a circle (the shorter side is the diameter). */
    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** Shrinks the image to at most 1280 px on its longer side and saves it as JPEG; null on failure. */
    public static String compressImage(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        try {
            save(bitmap, destPath);
            return destPath;
        } catch (IOException e) {
            return null;
        }
    }

    public static String mergeQrCode(Context context, Bitmap bitmap, int qrCodeRes) {
        return mergeQrCode(context, bitmap, qrCodeRes, bitmap == null ? 0 : bitmap.getHeight());
    }

    /**
     * Draws the QR code picture across the bottom of the shared image, its top at {@code top}
     * (the image is extended when the code reaches past it), and saves the result in the cache;
     * returns the file path, or null.
     */
    public static String mergeQrCode(Context context, Bitmap bitmap, int qrCodeRes, int top) {
        if (bitmap == null) {
            return null;
        }
        Bitmap qr = BitmapFactory.decodeResource(context.getResources(), qrCodeRes);
        int width = bitmap.getWidth();
        int qrHeight = qr == null ? 0 : qr.getHeight() * width / Math.max(1, qr.getWidth());
        int height = Math.max(bitmap.getHeight(), top + qrHeight);
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (qr != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(qr, width, Math.max(1, qrHeight), true), 0, top, null);
        }
        String path = context.getCacheDir() + "/share_" + System.currentTimeMillis() + ".jpg";
        try {
            save(merged, path);
            return path;
        } catch (IOException e) {
            return null;
        }
    }
}
