package com.health.liaoyu.view;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Random;

/**
 * One falling ribbon of FlakeView: where it is, how fast it falls and turns, and its picture
 * (one scaled copy per width is shared by all flakes).
 */
public class Flake {
    float x, y;
    float rotation;
    float speed;
    float rotationSpeed;
    int width, height;
    Bitmap bitmap;

    private static final Random random = new Random();
    private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    /** A flake at a random place across {@code xRange}, just above the top, 5 to 55 px wide. */
    static Flake createFlake(float xRange, Bitmap originalBitmap) {
        Flake flake = new Flake();
        flake.width = (int) (5 + random.nextFloat() * 50);
        float hwRatio = originalBitmap.getHeight() / (float) originalBitmap.getWidth();
        flake.height = (int) (flake.width * hwRatio);
        flake.x = random.nextFloat() * (xRange - flake.width);
        flake.y = 0 - (flake.height + random.nextFloat() * flake.height);
        flake.speed = 50 + random.nextFloat() * 150;
        flake.rotation = random.nextFloat() * 180 - 90;
        flake.rotationSpeed = random.nextFloat() * 90 - 45;
        String key = System.identityHashCode(originalBitmap) + ":" + flake.width;
        flake.bitmap = bitmaps.get(key);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(originalBitmap, flake.width, Math.max(1, flake.height), true);
            bitmaps.put(key, flake.bitmap);
        }
        return flake;
    }
}
