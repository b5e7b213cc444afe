package com.health.liaoyu.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.health.liaoyu.sns.auth.OAuthV2;
import com.health.liaoyu.sns.auth.Oauth2WebViewActivity;
import com.health.liaoyu.sns.bean.Response;
import com.health.liaoyu.sns.bean.SnsCallback;

/**
 * One social network's session: authorizes through Oauth2WebViewActivity and keeps the token in
 * the session's own preferences. The networks' share APIs are not reachable from this client, so a
 * share reports an error.
 */
public class SnsAuthHandler {

    private static final int REQUEST_AUTH = 0x5a;

    private final Context context;
    private final OAuthV2 oauth;
    private SnsCallback<Response> authCallback;

    public SnsAuthHandler(Context context, OAuthV2 oauth) {
        this.context = context.getApplicationContext();
        this.oauth = oauth;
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
        SnsCallback<Response> callback = authCallback;
        authCallback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            callback.onCancel();
            return;
        }
        oauth.parseResponse(data.getExtras());
        if (oauth.isSessionValid()) {
            oauth.save(context);
            callback.onComplete(new Response(oauth.getAccessToken()));
        } else {
            callback.onError(new SnsException(oauth.getErrorMessage(), oauth.getStatus()));
        }
    }

    public void sharePhoto(String text, String picPath, SnsCallback<Response> callback) {
        callback.onStart();
        callback.onError(new SnsException(isAuthorized() ? "share is not available" : "not authorized"));
    }

    public void logout() {
        oauth.clear(context);
        oauth.setAccessToken("");
        oauth.setExpiresTime(0);
    }
}
