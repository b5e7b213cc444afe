/*
 * Every public method leads to put with a scope: "img", "video" or the numbered type as text, and
 * a key only from uploadWithKey. put calls callback.start on the caller's thread. Then, on a new
 * thread, it fetches a token with a blocking OkHttp call and starts the storage put through one
 * shared UploadManager. Success and failure both return through the main-thread handler, and each
 * ends with callback.finish.
 */
package com.health.liaoyu.utils.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads a local file to the Qiniu storage: asks the server for an upload token of the scope
 * ("tools/upload/token"), puts the file, and hands the storage's answer (its "url") to the
 * callback as a QiniuUploadResp, on the main thread. Numbered upload types are sent as the scope.
 */
public class QiniuUploader {

    /**
     * Main-thread handler, so the callbacks run on the UI thread whichever thread the upload ends
     * on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UploadManager uploadManager;

    public static void upload(Context context, String path, String identify, ApiCallback<QiniuUploadResp> callback) {
        put("img", null, path, callback);
    }

    public static void upload(Context context, int type, String path, ApiCallback<QiniuUploadResp> callback) {
        put(String.valueOf(type), null, path, callback);
    }

    public static void uploadFile(Context context, String path, String identify, ApiCallback<QiniuUploadResp> callback) {
        put("img", null, path, callback);
    }

    public static void uploadFile(Context context, int type, String path, ApiCallback<QiniuUploadResp> callback) {
        put(String.valueOf(type), null, path, callback);
    }

    public static void uploadImage(Context context, String path, String identify, ApiCallback<QiniuUploadResp> callback) {
        put("img", null, path, callback);
    }

    public static void uploadVideo(Context context, String path, String identify, ApiCallback<QiniuUploadResp> callback) {
        put("video", null, path, callback);
    }

    /** An empty key lets the token's policy name the file. */
    public static void uploadWithKey(String key, Context context, int type, String path, ApiCallback<QiniuUploadResp> callback) {
        // A null key is treated like an empty one.
        put(String.valueOf(type), key == null || key.isEmpty() ? null : key, path, callback);
    }

    private static void put(final String scope, final String key, final String path, final ApiCallback<QiniuUploadResp> callback) {
        // Runs at once on the calling thread, before the token request starts.
        callback.start();
        new Thread(() -> {
            String token;
            try {
                token = fetchToken(scope);
            } catch (Exception e) {
                // A token failure ends the upload before any file is read, with code 0.
                failed(callback, e.getMessage() != null ? e.getMessage() : "获取上传凭证失败", 0);
                return;
            }
            String file = path != null && path.startsWith("file://") ? Uri.parse(path).getPath() : path;
            // The last argument is null, so the put uses default options.
            manager().put(file, key, token, (k, info, response) -> {
                if (info.isOK()) {
                    // A null response parses as "{}", giving an empty QiniuUploadResp. The parse
                    // runs on the upload callback's thread, before posting.
                    QiniuUploadResp resp = new Gson().fromJson(
                            response == null ? "{}" : response.toString(), QiniuUploadResp.class);
                    handler.post(() -> {
                        callback.onSuccess(info.statusCode, resp);
                        callback.finish();
                    });
                } else {
                    // The failure carries the storage's status code with its error text, or a
                    // fixed message.
                    failed(callback, info.error != null ? info.error : "上传失败", info.statusCode);
                }
            }, null);
        }).start();
    }

    /**
     * Synchronized because put calls it from worker threads. The first call makes the manager, and
     * later calls share it.
     */
    private static synchronized UploadManager manager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /**
     * The scope is URI-encoded into the query, and the stored user token goes in the LX-AUTH
     * header. A new OkHttpClient is built for each call.
     */
    private static String fetchToken(String scope) throws IOException, org.json.JSONException {
        Request request = new Request.Builder()
                .url(BirthdayApi.baseUrl() + "tools/upload/token?scope=" + Uri.encode(scope))
                .header("LX-AUTH", MMKVUtils.getUserToken())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body throws with the status code, which put turns into
            // the failure message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("获取上传凭证失败(" + response.code() + ")");
            }
            // optString gives "" when upload_token is missing, and the next check turns that into
            // an error.
            String token = new JSONObject(response.body().string()).optString("upload_token");
            if (token.isEmpty()) {
                throw new IOException("获取上传凭证失败");
            }
            return token;
        }
    }

    /**
     * Posts fail and then finish to the main thread, so a failed upload still ends with finish.
     */
    private static void failed(ApiCallback<QiniuUploadResp> callback, String msg, int code) {
        handler.post(() -> {
            callback.fail(new BirthdayPlusException(msg, code, null));
            callback.finish();
        });
    }
}
