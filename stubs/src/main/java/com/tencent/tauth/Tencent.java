/** Stand-in for the QQ open SDK (com.tencent.tauth, not served): QQ and its web login cannot be reached from here, so a
 *  login or a share never completes; it reports an error and no session exists. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** The request code of the QQ login activity. */
    public static final int REQUEST_LOGIN = 11101;
    /** The request code of the QQ share activity. */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int ERROR_NOT_AVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** Starts a QQ login; here QQ is not available, so the listener gets an error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ login is not available", "QQ is not installed")));
        }
        return ERROR_NOT_AVAILABLE;
    }

    /** Shares params to a QQ chat; here QQ is not available, so the listener gets an error. */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ share is not available", "QQ is not installed")));
        }
    }

    public boolean isSessionValid() {
        // Always false in this stub, while the QQ SDK's Tencent answers true once a login has
        // stored a token that has not expired.
        return false;
    }

    /**
     * This stub's logout does nothing, unlike the QQ SDK's, which clears the stored session.
     */
    public void logout(Context context) {
    }

    /** Hands a login or share activity result to the listener; false when it is not a QQ result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) return false;
        // Every login or share result is reported as a cancel here, whatever the result code or
        // data, while the QQ SDK reads the result and calls onComplete, onError or onCancel.
        if (listener != null) listener.onCancel();
        return true;
    }

    /** Hands a QQ answer that came back in an intent to the listener; false when it holds none, as QQ never answers here. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
