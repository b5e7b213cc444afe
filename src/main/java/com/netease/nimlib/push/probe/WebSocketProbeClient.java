/*
 * Opens one secure WebSocket to a server address and sends a single protocol packet once the
 * socket opens. It then waits on a latch until a reply, close, failure or the configured probe
 * timeout ends the attempt. Each outcome becomes a code passed to a ResultCallback, which forwards
 * only the first one, along with a timestamped log of the attempt's steps. probe blocks its caller
 * for the whole attempt, while the listener callbacks run on OkHttp threads and share the client
 * and webSocket fields through closeWebSocket and cleanupResources.
 */
package com.netease.nimlib.push.probe;

import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.biz.protocol.BasePacket;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.link.request.PacketBuilder;
import com.netease.nimlib.push.net.lbs.ServerAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PacketReader;
import com.netease.nimlib.push.packet.codec.PacketWriter;
import com.netease.nimlib.push.packet.model.NetPacket;
import com.netease.nimlib.report.time.TimeCalculator;
import com.netease.nimlib.util.PacketUtils;
import com.netease.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 基于OkHttp实现的WebSocket的探测客户端
 */
public class WebSocketProbeClient {

    /**
     * Created anew in each probe call, and set to null once its dispatcher executor is shut down
     * in cleanupResources.
     */
    private OkHttpClient client;

    /**
     * Held so closeWebSocket can close it from any listener callback or after the wait; cleared
     * after closing so repeated closes do nothing.
     */
    private WebSocket webSocket;

    /**
     * Shutting down the dispatcher's executor service stops the threads OkHttp keeps for this
     * client. It is called only from onClosed.
     */
    private void cleanupResources() {
        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                client = null;
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketClient", "cleanupResources exception", t);
        }
    }

    public void probe(ServerAddress address, ResultCallback callback) {
        // Collects timestamped steps of this attempt. notifyResult appends the final entry and
        // joins all entries with newlines as the callback's message.
        final List<String> logs = new ArrayList<>();
        try {
            // Counted down by whichever listener callback finishes the attempt first; later
            // countDown calls on a latch already at zero have no effect.
            final CountDownLatch latch = new CountDownLatch(1);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            client = clientBuilder
                    .e(ABTestConfigHelper.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .S(ABTestConfigHelper.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .e0(ABTestConfigHelper.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .d(ABTestConfigHelper.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            String host = address.host;
            // A host containing ':' is treated as an IPv6 literal and wrapped in brackets so the
            // following ':port' in the URL stays unambiguous. A host that is already bracketed is
            // left alone.
            if (host != null && host.indexOf(':') >= 0 && !host.startsWith("[")) {
                host = "[" + host + "]";
            }
            final Request request = new Request.Builder()
                    .url(String.format("wss://%s:%s/websocket", host, address.port))
                    .build();
            logs.add(String.format("newWebSocket %s %s", TimeCalculator.getTime(true), TimeUtils.getCurrentTime()));
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    NimLog.d("WebSocketClient", String.format("onOpen: %s %s", webSocket, response));
                    logs.add(String.format("onOpen %s %s %s", response, TimeCalculator.getTime(true), TimeUtils.getCurrentTime()));
                    // Builds a packet from an empty NetPacket for this address and writes the
                    // header, then the body bytes, as one binary frame.
                    PacketBuilder builder = new PacketBuilder(address);
                    builder.setPacket(new NetPacket());
                    PacketWriter writer = new PacketWriter();
                    writer.write(builder.getHeader());
                    writer.write(builder.getBody().toBytes());
                    // send returns false when the frame cannot be queued, which ends the probe
                    // with code -2.
                    if (!webSocket.send(ByteString.of(writer.toBytes()))) {
                        String resultInfo = String.format("webSocket.send false: %s", address);
                        NimLog.e("WebSocketClient", resultInfo);
                        callback.notifyResult(-2, false, resultInfo, logs);
                        latch.countDown();
                        closeWebSocket();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    NimLog.d("WebSocketClient", String.format("onMessage(text): %s %s", webSocket, text));
                    String resultInfo = String.format("onMessage text: %s", text);
                    // Any text frame counts as success with code 200, whatever its content.
                    callback.notifyResult(200, true, resultInfo, logs);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    NimLog.d("WebSocketClient", String.format("onMessage bytes: %s %s %s", webSocket, address, bytes));
                    if (bytes == null) {
                        String resultInfo = String.format("onMessage bytes is null: %s", address);
                        NimLog.e("WebSocketClient", resultInfo);
                        callback.notifyResult(-3, false, resultInfo, logs);
                    } else {
                        try {
                            // The reply is parsed only as far as its header, and the header's code
                            // becomes the result code. Any parse error ends the probe with -3.
                            BasePacket.ParseResult result = unpackResponse(bytes.toByteArray());
                            String resultInfo = String.format("onMessage(bytes): %s %s", address, result);
                            NimLog.d("WebSocketClient", resultInfo);
                            short code;
                            if (result.header != null) {
                                code = result.header.getCode();
                            } else {
                                code = 200;
                            }
                            callback.notifyResult(code, true, resultInfo, logs);
                        } catch (Throwable t) {
                            String resultInfo = String.format("onMessage(bytes:%s): %s %s", bytes.size(), address, t);
                            NimLog.e("WebSocketClient", resultInfo, t);
                            callback.notifyResult(-3, false, resultInfo, logs);
                        }
                    }
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    NimLog.d("WebSocketClient", String.format("onClosing: %s %s %s %s", webSocket, address, code, reason));
                    String resultInfo = String.format("onClosing: %s %s %s", address, code, reason);
                    // Reports the peer's close code as a failure. Unlike the other callbacks, it
                    // does not call closeWebSocket.
                    callback.notifyResult(code, false, resultInfo, logs);
                    latch.countDown();
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    NimLog.d("WebSocketClient", String.format("onClosed: WebSocket connection closed: %s %s %s %s", webSocket, address, code, reason));
                    String resultInfo = String.format("onClosed: %s %s %s", address, code, reason);
                    // If a result was already delivered, this notification is dropped by the
                    // callback's notified flag, so onClosed then mainly releases the socket and
                    // the client.
                    callback.notifyResult(code, false, resultInfo, logs);
                    latch.countDown();
                    closeWebSocket();
                    cleanupResources();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    NimLog.e("WebSocketClient", String.format("onFailure: %s %s %s %s", webSocket, address, t, response), t);
                    String resultInfo = String.format("onFailure: %s %s %s", address, t, response);
                    // Failures reported by OkHttp, such as connection or handshake errors, map to
                    // code -1.
                    callback.notifyResult(-1, false, resultInfo, logs);
                    latch.countDown();
                    closeWebSocket();
                }
            });
            try {
                // If no callback counted the latch down within getWebSocketProbeTimeout
                // milliseconds, the probe reports -4 and closes the socket. A later callback
                // result is then dropped by the notified flag.
                if (!latch.await(ABTestConfigHelper.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String resultInfo = String.format("latch.await timeout: %s", address);
                    NimLog.e("WebSocketClient", resultInfo);
                    callback.notifyResult(-4, false, resultInfo, logs);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                // An interruption while waiting is reported with the same -4 code as a timeout.
                String resultInfo = String.format("latch.await interrupted: %s %s", address, e);
                NimLog.e("WebSocketClient", resultInfo, e);
                callback.notifyResult(-4, false, resultInfo, logs);
                closeWebSocket();
            }
        } catch (Throwable t) {
            // A throwable raised during setup is only logged; this path reports no result.
            NimLog.e("WebSocketClient", "probe exception", t);
        }
    }

    /**
     * Drops the reference after closing, so later calls from other callbacks or from the timeout
     * path do nothing.
     */
    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                // 第一个参数: 状态码，表示关闭的原因。1000 表示正常关闭。
                // 第二个参数: 关闭的原因，提供了有关关闭的额外上下文。
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketClient", "closeWebSocket exception", t);
        }
    }

    /**
     * Parses only the header and returns it together with the reader, leaving the body unread
     * here.
     */
    private BasePacket.ParseResult unpackResponse(byte[] data) {
        final PacketReader reader = new PacketReader(data);
        PacketHeader header = new PacketHeader();
        reader.parse(header);
        NimLog.d("WebSocketClient", String.format("unpackResponse: %s", header));
        BasePacket.ParseResult result = new BasePacket.ParseResult();
        result.header = header;
        result.reader = reader;
        return result;
    }

    /**
     * 保证onResult只被调用一次
     */
    public abstract static class ResultCallback {

        /**
         * Flips once from false to true. compareAndSet lets exactly one of the racing listener,
         * timeout or interrupt notifications through; for example, a text message reporting 200
         * followed by onClosed with 1000 delivers only 200.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        /**
         * Exceptions thrown by onResult are logged here, so a failing callback does not escape
         * into OkHttp's listener thread or the probing thread.
         */
        private void notifyResult(int code, boolean success, String message, List<String> logs) {
            if (notified.compareAndSet(false, true)) {
                try {
                    logs.add(String.format("notifyResult %s %s %s", message, TimeCalculator.getTime(true), TimeUtils.getElapsedTime()));
                    onResult(code, success, PacketUtils.join(logs, "\n"));
                } catch (Throwable t) {
                    NimLog.e("WebSocketClient", "onResult exception", t);
                }
            }
        }

        /**
         * Called at most once per callback instance. The message is the full newline-joined
         * attempt log, not just the final event.
         */
        public abstract void onResult(final int code, final boolean success, final String message);
    }
}
