/*
 * Wraps an OkHttpClient that holds one WebSocket at a time. init builds the client and stores the
 * listener, connect starts a wss request to the given server, send pushes binary frames, and close
 * shuts the current socket with code 1000. init must come before connect, since connect uses the
 * client it builds.
 */
package com.netease.nimlib.net.websocket;

import java.util.concurrent.TimeUnit;

import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.log.sdk.wrapper.NimLogger;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * 基于OkHttp的WebSocket客户端
 */
public class WebSocketClient {

    private com.netease.nimlib.net.websocket.WebSocketListener listener;

    private OkHttpClient okHttpClient;

    private WebSocket webSocket;

    public WebSocketClient() {

    }

    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                // The field is cleared after closing, so a second close, including the one from
                // finalize, does nothing.
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable t) {
            NimLogger.e("WebSocketClient", "closeWebSocket exception", t);
        }
    }

    public boolean init(com.netease.nimlib.net.websocket.WebSocketListener listener, long connectTimeout) {
        this.listener = listener;
        // The builder receives connectTimeout and, twice, the value of
        // ABTestConfigHelper.getLinkNextConnectTimeout(), all in milliseconds.
        this.okHttpClient = new OkHttpClient.Builder()
                .e(connectTimeout, TimeUnit.MILLISECONDS)
                .S(ABTestConfigHelper.getLinkNextConnectTimeout(), TimeUnit.MILLISECONDS)
                .e0(ABTestConfigHelper.getLinkNextConnectTimeout(), TimeUnit.MILLISECONDS).c();
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            NimLogger.d("WebSocketClient", "finalize");
            this.close();
        } finally {
            super.finalize();
        }
    }

    public void close() {
        this.closeWebSocket();
    }

    public void connect(ServerAddress address) {
        NimLogger.d("WebSocketClient", String.format("connect %s", address));
        String host = address.host;
        if (host != null && host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        Request request = new Request.Builder().t(String.format("wss://%s:%s/websocket", host, address
                .port)).b();
        webSocket = this.okHttpClient.newWebSocket(request, listener);
    }

    public void send(byte[] content) {
        // The send result is only logged, not returned to the caller.
        boolean writeSucc = webSocket.send(ByteString.of(content));
        NimLogger.d("WebSocketClient", String.format("send %s %s", (content != null ? content.length : 0), writeSucc));
    }
}
