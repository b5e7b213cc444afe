/** Stand-in for the OPPO (HeyTap) push SDK (not served; no HeyTap push service on this device): push is reported unsupported and registration fails. */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final int ERR_NOT_SUPPORTED = -2;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    /**
     * Ignores appKey and appSecret and only ever posts onError, never the onRegister that the real
     * SDK calls once registration succeeds.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) return;
        String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(ERR_NOT_SUPPORTED, "push not supported", pkg, null));
    }
}
