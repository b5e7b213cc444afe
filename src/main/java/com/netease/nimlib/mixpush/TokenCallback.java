/*
 * Receives a push token, or null when registration fails.
 */
package com.netease.nimlib.mixpush;

import com.netease.nimlib.mixpush.model.MixPushToken;

/**
 * token 回调类
 */
public interface TokenCallback {
    void onToken(MixPushToken token);
}
