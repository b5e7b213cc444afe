/** Stand-in for Umeng's Xiaomi push bridge (not served): hands the registration to the Xiaomi SDK
 *  stand-in, which has no service to register with. */
package org.android.agoo.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }
}
