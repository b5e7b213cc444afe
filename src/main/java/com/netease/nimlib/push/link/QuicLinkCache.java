/*
 * Lazily created single LinkCache for QUIC addresses; the synchronized getInstance builds it once,
 * and construction loads the cached LBS response and registers the callback.
 */
package com.netease.nimlib.push.link;

import com.netease.nimlib.push.net.lbs.ServerAddress;

public class QuicLinkCache extends LinkCache {
    private static QuicLinkCache instance;

    private QuicLinkCache() {}

    public static synchronized QuicLinkCache getInstance() {
        if (instance == null) {
            instance = new QuicLinkCache();
        }
        return instance;
    }

    @Override
    protected ServerAddress.ServerType getProtocolType() {
        return ServerAddress.ServerType.QUIC;
    }
}
