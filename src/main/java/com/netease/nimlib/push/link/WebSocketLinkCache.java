/*
 * Lazily created single LinkCache for WebSocket addresses; the synchronized getInstance creates it
 * on first call, and construction restores the cached LBS response and registers the LBS callback.
 */
package com.netease.nimlib.push.link;

import com.netease.nimlib.push.net.lbs.ServerAddress;

public class WebSocketLinkCache extends LinkCache {
    private static WebSocketLinkCache instance;

    private WebSocketLinkCache() {}

    public static synchronized WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    @Override
    protected ServerAddress.ServerType getProtocolType() {
        return ServerAddress.ServerType.WEBSOCKET;
    }
}
