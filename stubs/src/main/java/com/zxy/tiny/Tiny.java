/** Stand-in for Tiny (com.zxy.tiny, not served): loads an image from a file path or an http(s) URL
 *  on a background thread, scales it to at most 1280 px on its longer side, and hands the bitmap to
 *  the callback on the main thread. */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {
    private static final int MAX_SIDE = 1280;
    private static final Tiny INSTANCE = new Tiny();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String pathOrUrl) {
        return new Source(pathOrUrl);
    }

    public class Source {
        private final String pathOrUrl;

        Source(String pathOrUrl) {
            this.pathOrUrl = pathOrUrl;
        }

        public Source asBitmap() {
            return this;
        }

        public void compress(BitmapCallback callback) {
            executor.execute(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = scale(load(pathOrUrl));
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(() -> callback.callback(result != null, result));
            });
        }
    }

    private static Bitmap load(String pathOrUrl) throws Exception {
        if (pathOrUrl == null) return null;
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(pathOrUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        }
        return BitmapFactory.decodeFile(pathOrUrl);
    }

    private static Bitmap scale(Bitmap bitmap) {
        if (bitmap == null) return null;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) return bitmap;
        float ratio = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
