package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;

/** Stand-in for the NetEase NIM IM SDK (not served): whether the server may push offline messages through the vendor channel. */
public class MixPushService {
    public InvocationFuture<Void> enable(boolean enable) {
        return NimServer.enablePush(enable);
    }

    public boolean isEnable() {
        return NimServer.isPushEnabled();
    }

    /** No do-not-disturb period is ever set. */
    public boolean isPushNoDisturbConfigExist() {
        return false;
    }
}
