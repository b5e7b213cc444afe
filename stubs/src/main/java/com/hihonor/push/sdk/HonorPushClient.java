/** Stand-in for the Honor push SDK (not served; no Honor push service on this device): push is reported unsupported and no token is handed out. */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HonorPushClient {
    private static final int ERR_NOT_SUPPORTED = 8001;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    /**
     * Never hands out a token: only onFailure is posted, where the real client returns the token
     * through onSuccess.
     */
    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(ERR_NOT_SUPPORTED, "push not supported"));
        }
    }
}
