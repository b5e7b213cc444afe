/** Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served): Weibo and its web login cannot be reached from here, so
 *  authorize never succeeds; it reports a failure. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    /** The request code of the Weibo login activity. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    /**
     * In this stub authorize never starts a login and always posts a failure to the main thread,
     * unlike the Weibo SDK, which opens the Weibo app or a web login.
     */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        String why = WbSdk.getAuthInfo() == null ? "WbSdk is not installed" : "Weibo is not installed";
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailure(new WbConnectErrorMessage("not_available", why)));
    }

    /** Hands a login activity result on; a Weibo result without a token is a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH && listener != null) listener.cancel();
    }
}
