/*
 * Holds the OkHttp client and socket of one probe, plus a one-shot result callback, with helpers
 * that close the socket and shut down the client.
 */
package com.netease.yunxin.artemis.Network.websocket;

import com.netease.yunxin.artemis.Network.websocket.util.JoinUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public final class WebSocketSession {
    public OkHttpClient client;

    public WebSocket webSocket;

    public abstract static class ResultCallback2 {
        /**
         * Lets only the first notifyResult reach onResult, whichever thread calls it.
         */
        private final AtomicBoolean hasBeenCalled = new AtomicBoolean(false);

        public abstract void onResult(int code, boolean result, String message);

        public final void notifyResult(int code, boolean result, String message, List<String> messages) {
            if (hasBeenCalled.compareAndSet(false, true)) {
                try {
                    messages.add(String.format("notifyResult %s %s", message, Long.valueOf(new Date().getTime())));
                    // The trace is joined with an empty separator. If adding or joining throws,
                    // onResult still runs once with -101.
                    onResult(code, result, JoinUtils.join(messages, ""));
                } catch (Throwable e) {
                    onResult(-101, false, "notifyResult error");
                }
            }
        }
    }

    public final void closeWebSocket() {
        try {
            if (this.webSocket != null) {
                // Code 1000 is a normal closure, and nulling the field makes later calls no-ops.
                this.webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        } catch (Throwable e) {
        }
    }

    public final void shutdownClient() {
        try {
            if (this.client != null) {
                // Shutting down the dispatcher's executor lets its threads end, and nulling the
                // client makes a second call do nothing.
                this.client.dispatcher().executorService().shutdown();
                this.client = null;
            }
        } catch (Throwable e) {
        }
    }
}
