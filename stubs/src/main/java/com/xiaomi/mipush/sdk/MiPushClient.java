/** Stand-in for the Xiaomi push SDK (not served; no Xiaomi push service on this device): registration is asked for but never completes, as on a device without the service. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        // Only logs in this stub, while the Xiaomi SDK starts a registration with its push service
        // and reports the result to the app's PushMessageReceiver.
        Log.i("MiPushClient", "registerPush: no Xiaomi push service on this device");
    }
}
