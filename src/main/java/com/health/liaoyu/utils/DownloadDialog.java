/*
 * Fetches one url with OkHttp on a new thread and streams it to savePath, optionally behind a
 * horizontal progress dialog. Each constructor starts the work itself. The two without a title
 * call start directly. The one with a title first shows a confirm dialog whose positive button
 * calls start(true) and whose negative button reports onCancel. Progress and the final outcome are
 * posted to the main thread through handler, and that same step closes the progress dialog before
 * the listener hears of it.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a path: at once without a window, or after the user agreed in a dialog
 * (title and message given), showing the progress while an activity is in front.
 */
public class DownloadDialog {

    /** Where the timed-SMS plugin is fetched when the server named no address. */
    public static final String DEFAULT_URL = "http://static.reminder-app.example/uploads/other/import/sms_plugin.apk";

    /** The outcome of a download; a failure is reported to all three failure methods. */
    public abstract static class DownloadListener2 {
        public void onSuccess() {
        }

        public void onCancel() {
        }

        public void onFailed(String savePath) {
        }

        public void onFailure(String errMsg) {
        }

        public void onError(String msg) {
        }
    }

    private final Context context;
    private final String url;
    private final String savePath;
    private final DownloadListener2 listener;
    /**
     * Bound to the main looper, so progress updates and listener calls made from the download
     * thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when no progress is shown; download and dismiss both check for null before using
     * it.
     */
    private ProgressDialog progressDialog;

    public DownloadDialog(String url, String savePath, DownloadListener2 listener) {
        // Without a context no dialog can show, so this form downloads silently and only the
        // listener hears the result.
        this(null, url, savePath, listener, false);
    }

    public DownloadDialog(Context context, String url, String savePath, DownloadListener2 listener, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
        start(showProgress);
    }

    public DownloadDialog(final Context context, String title, String message, String url, String savePath,
                          final DownloadListener2 listener) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
        // setCancelable(false) keeps the confirm dialog open until a button is pressed, so it ends
        // only in a download or in onCancel.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("下载", (dialog, which) -> start(true))
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void start(boolean showProgress) {
        // The progress dialog needs an Activity that is not finishing; a plain Context or a
        // closing screen still downloads, just without a window.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载...");
            // The range is 0 to 100 because download reports whole percents.
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        new Thread(this::download).start();
    }

    private void download() {
        // A malformed url makes the request builder throw IllegalArgumentException, which the
        // catch below handles like a network error.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("下载失败(" + response.code() + ")");
            }
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // When the length is unknown, contentLength is -1 and the bar does not move.
                    // Otherwise, 4096 bytes of 8192 give 4096*100/8192 = 50. done is a long, so
                    // done*100 does not overflow for large files.
                    if (total > 0 && progressDialog != null) {
                        final int percent = (int) (done * 100 / total);
                        handler.post(() -> progressDialog.setProgress(percent));
                    }
                }
            }
            handler.post(() -> {
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            // Removes whatever part of the file was written, so a failed download does not leave a
            // partial file at savePath.
            new File(savePath).delete();
            final String msg = e.getMessage() != null ? e.getMessage() : "下载失败";
            // onFailed receives the target path, while onFailure and onError receive the message,
            // or a fixed text when the exception has none.
            handler.post(() -> {
                dismiss();
                if (listener != null) {
                    listener.onFailed(savePath);
                    listener.onFailure(msg);
                    listener.onError(msg);
                }
            });
        }
    }

    private void dismiss() {
        // isShowing guards against dismissing a dialog that is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
