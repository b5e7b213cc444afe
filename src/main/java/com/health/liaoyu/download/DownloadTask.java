/*
 * Fetches url over HTTP on a new thread for each execute, streaming into a ".part" file beside the
 * target and renaming it on success, so the final name appears only after the whole body is
 * written. Progress, completion, cancellation and errors are posted in order to a main-looper
 * Handler, while onStart runs directly on the thread that calls execute. cancel sets a volatile
 * flag that the worker checks between chunks.
 */
package com.health.liaoyu.download;

import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.api.BirthdayPlusException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into dir/fileName on a background thread and reports start, progress, the
 * finished file, errors and cancelling on the main thread.
 */
public class DownloadTask {

    /** What a download tells its caller. onComplete/onSuccess and onCancelled/onCancel name the same events. */
    public interface DownloadCallback {
        void onStart();

        void onProgress(long receivedLen, long totalLen);

        void onError(BirthdayPlusException e);

        /**
         * The task calls onComplete and onCancelled; these defaults forward to onSuccess and
         * onCancel, so an implementer may override either name of each pair.
         */
        default void onComplete(File file) {
            onSuccess(file);
        }

        default void onSuccess(File file) {
        }

        default void onCancelled() {
            onCancel();
        }

        default void onCancel() {
        }
    }

    private final String url;
    private final String dir;
    private final String fileName;
    private final DownloadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public DownloadTask(String url, String dir, String fileName, DownloadCallback callback) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    public DownloadTask execute() {
        callback.onStart();
        // Returns at once, after the caller's thread has received onStart.
        new Thread(this::download, "download-" + fileName).start();
        return this;
    }

    private void download() {
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status outside 200-299 becomes an error before any byte is written.
            if (status / 100 != 2) {
                throw new BirthdayPlusException("download failed: HTTP " + status);
            }
            long total = connection.getContentLength();
            long received = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read, so the chunk just read when cancel is seen is
                    // dropped, not written.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    final long r = received;
                    // Without a Content-Length the length is -1, so the bytes received so far are
                    // reported as the total.
                    final long t = total > 0 ? total : r;
                    handler.post(() -> callback.onProgress(r, t));
                }
            }
            if (cancelled) {
                part.delete();
                handler.post(callback::onCancelled);
                return;
            }
            // A failed rename falls into the catch block, which deletes the part file.
            if (!part.renameTo(target)) {
                throw new BirthdayPlusException("download failed: cannot write " + target);
            }
            handler.post(() -> callback.onComplete(target));
        } catch (Exception e) {
            part.delete();
            // Other exceptions are wrapped with their message, and String.valueOf turns a null
            // message into "null".
            final BirthdayPlusException error = e instanceof BirthdayPlusException
                    ? (BirthdayPlusException) e : new BirthdayPlusException(String.valueOf(e.getMessage()));
            handler.post(() -> callback.onError(error));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
