package com.health.liaoyu.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for a new screenshot while a screen is open and hands its file path to
 * the listener, so the screen can offer to share it.
 */
public class ShareImageReceiver {

    public interface ShareImageListener {
        void onImageReady(String path);
    }

    private static final long RECENT_SECONDS = 10;

    private final Context context;
    private ShareImageListener listener;
    private String lastPath;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String path = latestScreenshot();
            if (path != null && !path.equals(lastPath) && listener != null) {
                lastPath = path;
                listener.onImageReady(path);
            }
        }
    };

    private ShareImageReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareImageReceiver getInstance(Context context) {
        return new ShareImageReceiver(context);
    }

    public void setListener(ShareImageListener listener) {
        this.listener = listener;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private String latestScreenshot() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATE_ADDED + ">?",
                new String[]{String.valueOf(System.currentTimeMillis() / 1000 - RECENT_SECONDS)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && path.toLowerCase().contains("screenshot")) {
                    return path;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
