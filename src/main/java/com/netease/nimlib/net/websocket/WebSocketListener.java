/*
 * Callback for callers that want the WebSocket once its connection opens.
 */
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface WebSocketListener {

    void onConnected(WebSocket webSocket);

}
