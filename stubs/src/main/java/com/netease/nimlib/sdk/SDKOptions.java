package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/** Stand-in for the NetEase NIM IM SDK (not served): start options, held as given. */
public class SDKOptions {
    public boolean disableAwake;
    public MixPushConfig mixPushConfig;
    public boolean shouldConsiderRevokedMessageUnreadCount;
}
