/*
 * Draws share cards onto new 720-px-wide ARGB bitmaps with a Canvas and saves each one as a
 * full-quality PNG in the cache's "share" folder, returning the absolute path. The birthday card
 * draws its text and saves the file itself. The tarot and new-year cards paint only their
 * background (and card art), then hand the bitmap to drawLinesAndSave, which stacks centred white
 * lines and writes the file. Every path recycles the bitmap once the write has been tried, so
 * callers get a path and never the bitmap. Each file name takes the current millisecond, so each
 * call adds a file, and nothing here removes one.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.health.liaoyu.api.NewyearMovementResp;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.entity.Person;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws the pictures the share sheets send and keeps them in the app's cache.
 */
public class ShareImageUtils {

    /**
     * A birthday wish card for the person (the user's own wish or a wish to a friend): the name,
     * the birthday and the greeting on a plain card. The card's file path, or null when it cannot
     * be written.
     */
    public static String createShareImage(Activity activity, boolean selfWish, Person person) {
        // The card is a square 720 px a side, and every text baseline below is a fraction of it:
        // the name sits at 0.38 × 720 ≈ 274 px and the birthday at 360 px.
        int size = 720;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(255, 236, 224));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(68, 34, 17));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(56);
        // A null person leaves the name and birthday lines blank. String.valueOf prints a null
        // name as the text "null".
        canvas.drawText(person == null ? "" : String.valueOf(person.getName()), size / 2f, size * 0.38f, paint);
        paint.setTextSize(36);
        canvas.drawText(person == null ? "" : String.valueOf(person.getBirthText()), size / 2f, size * 0.5f, paint);
        // The greeting baseline is at 0.64 × 720 ≈ 461 px, about 100 px below the birthday line.
        // Paint size is still 36 from the line before.
        canvas.drawText(selfWish ? "祝我生日快乐" : "生日快乐", size / 2f, size * 0.64f, paint);
        File dir = new File(activity.getCacheDir(), "share");
        File file = new File(dir, "wish_" + System.currentTimeMillis() + ".png");
        try {
            // The result of mkdirs is not checked. If the folder is missing, opening the stream
            // throws and the catch returns null.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // This runs after the return value is chosen, so the bitmap is recycled on success and
            // on failure alike.
            bitmap.recycle();
        }
    }

    /**
     * A tarot card picture: the card's image on top, its name and position and the two hint
     * lines below. The file path, or null when it cannot be written.
     */
    public static String createShareImage(Activity activity, Bitmap card, String anyu1, String anyu2, TarotDetailResp detail) {
        int width = 720;
        int height = 1080;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 30, 70));
        if (card != null) {
            // The art is scaled to 400×600 and centred: x = (720 − 400) / 2 = 160 and top 60, so
            // it ends at y 660, above the text that starts at 0.72 × 1080 ≈ 778.
            canvas.drawBitmap(Bitmap.createScaledBitmap(card, 400, 600, true), (width - 400) / 2f, 60, null);
        }
        // With a detail, the title is "name/position". Null parts print as "null" through string
        // concatenation.
        String title = detail == null ? "" : detail.getName() + "/" + detail.getPositionStr();
        return drawLinesAndSave(activity, bitmap, "tarot", 0.72f, title, anyu1, anyu2);
    }

    /**
     * The new-year luck result: the name, the key word and the words of the year on a plain card.
     * The file path, or null when it cannot be written.
     */
    public static String saveShareImage(Activity activity, NewyearMovementResp result) {
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 40, 40));
        // result must not be null. The lines start at 0.38 × 720 ≈ 274 px and step down 64 px
        // each: name, key word, then words.
        return drawLinesAndSave(activity, bitmap, "newyear", 0.38f, result.getName(), result.getKeyword(), result.getWords());
    }

    /**
     * Draws each line centred, white and 40 px high, starting at top × height and 64 px apart,
     * then saves as the birthday card does. It recycles the bitmap it is given. A null line keeps
     * its slot blank.
     */
    private static String drawLinesAndSave(Activity activity, Bitmap bitmap, String prefix, float top, String... lines) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
        // For the tarot card this is 0.72 × 1080 = 777.6, then 841.6 and 905.6 for the three
        // lines.
        float y = bitmap.getHeight() * top;
        for (String line : lines) {
            canvas.drawText(line == null ? "" : line, bitmap.getWidth() / 2f, y, paint);
            y += 64;
        }
        File dir = new File(activity.getCacheDir(), "share");
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
