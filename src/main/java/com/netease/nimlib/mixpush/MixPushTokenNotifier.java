/*
 * Forwards a push token to the observers registered for the observeMixPushToken event of
 * MixPushServiceObserve, logging and swallowing any error so that callers never see it.
 */
package com.netease.nimlib.mixpush;

import com.netease.nimlib.event.EventDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;
import com.netease.nimlib.sdk.mixpush.model.MixPushToken;

public class MixPushTokenNotifier {

    public static void notifyTokenObservers(MixPushToken pushToken) {
        try {
            EventDispatcher.dispatch(MixPushServiceObserve.class.getSimpleName() + "/observeMixPushToken", pushToken);
        } catch (Throwable e) {
            NimLog.error("notifyMixPushToken failed: " + e);
        }
    }

}
