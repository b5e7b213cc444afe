/*
 * Creates the single queue and image loader lazily on the first getInstance, using the context
 * taken from ActivityManager. One static LruCache backs both the image loader's cache, keyed by
 * URL, and getBitmap's decoded resources, keyed by res: plus the id, so both share the same memory
 * limit.
 */
package com.health.liaoyu.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

/**
 * Holds the app's one Volley request queue and image loader, with an in-memory bitmap cache
 * shared by both.
 */
public class VolleyManager {

    private static VolleyManager instance;

    private static final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyManager(Context context) {
        // The application context is used so the queue holds on to no single activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager(ActivityManager.getInstance().getContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader.ImageContainer loadImage(String url, ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

    /**
     * Decodes a drawable resource once and keeps it in the cache; a null context means the app's.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = bitmapCache.get(key);
        // A miss decodes the resource. A failed decode returns null and caches nothing, so it is
        // tried again on the next call.
        if (bitmap == null) {
            Context ctx = context != null ? context : ActivityManager.getInstance().getContext();
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            if (bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
