/*
 * Runs one network's sign-in and photo sharing around a single OAuthV2 object. authorize opens the
 * web view screen and parks the callback. The host screen must hand its onActivityResult here,
 * which parses the returned extras into oauth, saves a valid session and answers the parked
 * callback. sharePhoto posts a multipart form through OkHttp and reports the reply on the main
 * looper, and logout wipes both the saved and the in-memory token.
 */
package com.health.liaoyu.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.sns.auth.OAuthV2;
import com.health.liaoyu.sns.auth.Oauth2WebViewActivity;
import com.health.liaoyu.sns.bean.Response;
import com.health.liaoyu.sns.bean.SnsCallback;
import com.health.liaoyu.volley.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One social network's session: authorizes through Oauth2WebViewActivity and keeps the token in
 * the session's own preferences. A photo is shared by uploading it with its caption to the
 * network's photo upload endpoint, signed by the session.
 */
public class SnsAuthHandler {

    /**
     * The request code authorize starts the web view with; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_AUTH = 0x5a;

    private final Context context;
    private final OAuthV2 oauth;
    private final String uploadUrl;
    /**
     * The callback of the one authorization in flight; a second authorize before the result
     * replaces it, and the first callback then never hears back.
     */
    private SnsCallback<Response> authCallback;

    public SnsAuthHandler(Context context, OAuthV2 oauth, String uploadUrl) {
        this.context = context.getApplicationContext();
        this.oauth = oauth;
        this.uploadUrl = uploadUrl;
        oauth.restore(this.context);
    }

    public boolean isAuthorized() {
        return oauth.isSessionValid();
    }

    public void authorize(Activity activity, SnsCallback<Response> callback) {
        authCallback = callback;
        callback.onStart();
        activity.startActivityForResult(new Intent(activity, Oauth2WebViewActivity.class).putExtra("oauth", oauth), REQUEST_AUTH);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || authCallback == null) {
            return;
        }
        // The callback is taken and cleared before any outcome is reported, so a repeated result
        // for the same request code finds it null and returns.
        SnsCallback<Response> callback = authCallback;
        authCallback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            callback.onCancel();
            return;
        }
        // Parsing fills oauth from the extras and validity is checked after it; only a valid
        // session is saved, so a failed sign-in leaves the stored token as it was.
        oauth.parseResponse(data.getExtras());
        if (oauth.isSessionValid()) {
            oauth.save(context);
            callback.onComplete(new Response(oauth.getAccessToken()));
        } else {
            callback.onError(new SnsException(oauth.getErrorMessage(), oauth.getStatus()));
        }
    }

    /** Uploads the picture with text as its caption; the callback hears the result on the main thread. */
    public void sharePhoto(String text, String picPath, final SnsCallback<Response> callback) {
        // onStart and the early errors run synchronously on the caller's thread; only the network
        // outcome is posted to the main thread.
        callback.onStart();
        if (!isAuthorized() || uploadUrl == null) {
            callback.onError(new SnsException(uploadUrl == null ? "no photo upload on this network" : "not authorized"));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("method", "photos.upload");
        params.put("caption", text == null ? "" : text);
        // oauth adds its session's parameters to the same map, so they go out as plain form fields
        // beside method and caption; a null value is sent as an empty string.
        oauth.addParams(params);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        File file = new File(picPath);
        body.addFormDataPart("upload", file.getName(), RequestBody.create(file, MediaType.parse("image/jpeg")));
        final Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(uploadUrl).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new SnsException(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final int code = response.code();
                // The body is read here on OkHttp's worker thread, because string() does blocking
                // IO; only the finished code and text cross to the main thread.
                final String reply = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    // Success needs both status 200 and no "error_code" anywhere in the text, so a
                    // 200 reply containing error_code still goes to onError with code 200.
                    if (code == 200 && !reply.contains("error_code")) {
                        callback.onComplete(new Response(reply));
                    } else {
                        callback.onError(new SnsException(reply, code));
                    }
                });
            }
        });
    }

    public void logout() {
        // The saved session is cleared, and the in-memory token and expiry are reset too, since
        // this handler keeps using the same oauth object afterwards.
        oauth.clear(context);
        oauth.setAccessToken("");
        oauth.setExpiresTime(0);
    }
}
