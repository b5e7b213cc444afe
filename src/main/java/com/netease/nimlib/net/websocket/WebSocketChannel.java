/*
 * Drives a WebSocket connection as a ChannelWorker whose events flow through a ChannelPipeline.
 * The constructor builds the pipeline, then a WebSocketTransport. The transport is handed a
 * callback object that turns socket events into pipeline events. On open it stores the socket in
 * the transport, fires channel-active and tells the caller's listener. A binary message is copied
 * into a ByteBuffer and fired as a read, and closure or failure closes the channel. Closing goes
 * through the pipeline, and doClose shuts the transport once, guarded by closeFuture, firing
 * channel-inactive on the executor when the connection had been up.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.sdk.wrapper.NimLogger;
import com.netease.nimlib.net.quic.ChannelConfig;
import com.netease.nimlib.net.quic.NetworkException;
import com.netease.nimlib.net.channel.EventExecutor;
import com.netease.nimlib.net.channel.NetChannel;
import com.netease.nimlib.net.channel.core.ChannelException;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.net.channel.core.ChannelPipeline;
import com.netease.nimlib.net.channel.core.ChannelWorker;
import com.netease.nimlib.net.channel.util.ExecutorUtils;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Websocket channel
 */
public class WebSocketChannel implements ChannelWorker {

    private final ChannelPipeline pipeline;

    private final WebSocketTransport transport;

    public WebSocketChannel(ChannelConfig config, WebSocketListener listener) {
        this.pipeline = new ChannelPipeline(this, config);
        this.transport = new WebSocketTransport(this, new com.netease.nimlib.net.websocket.WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                NimLogger.d("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));
                // The transport counts as open and connected only once this socket is stored, so
                // it is set before the pipeline hears of activation.
                transport.setWebSocket(webSocket);
                getPipeline().fireChannelActive();
                if (listener != null) {
                    listener.onConnected(webSocket);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                NimLogger.d("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));
                // A close reported by the socket is routed into pipeline.close, the same path a
                // local close takes.
                WebSocketChannel.this.close();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                NimLogger.d("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                NimLogger.e("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));
                WebSocketChannel.this.handleFailure(t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Text frames are only logged; nothing reaches the pipeline.
                NimLogger.e("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    NimLogger.i("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    // The frame's bytes are copied into a new heap buffer sized to the frame, then
                    // read and read-complete are fired in that order.
                    ByteBuffer bf = ByteBuffer.allocate(bytes.size());
                    bf.put(bytes.toByteArray());
                    WebSocketChannel.this.pipeline.fireChannelRead(bf);
                    pipeline.fireChannelReadComplete();
                } catch (Exception e) {
                    // Only false is passed here, so the channel closes afterwards only when the
                    // exception is an IOException.
                    onReadException(e, false);
                }
            }
        });

        // closeFuture exists from construction so doClose can tell whether a close has already
        // finished.
        this.closeFuture = new ChannelFuture(this);
    }

    @Override
    public EventExecutor executor() {
        return this.pipeline.executor();
    }

    @Override
    public boolean isOpen() {
        return this.transport.isOpen();
    }

    @Override
    public SelectionKey getSelectionKey() {
        // No selector is involved here; I/O arrives through the socket callbacks above, so there
        // is no key to return.
        return null;
    }

    @Override
    public void close() {
        NimLogger.d("WebSocketChannel", String.format("close"));
        this.pipeline.close();
    }

    @Override
    public NetChannel getSocketChannel() {
        return this.getTransport();
    }

    public WebSocketTransport getTransport() {
        return transport;
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public void open(SparseArray<Object> channelOptions, long connectTimeout) throws Exception {
        this.getTransport().open(channelOptions, connectTimeout);
    }

    private void handleFailure(Throwable t, Response response) {
        NimLogger.e("WebSocketChannel", String.format("fail %s %s", t, response));
        // The failure and the response text are wrapped in a NetworkException tagged WEBSOCKET
        // before the channel is closed.
        pipeline.fireExceptionCaught(new NetworkException(ServerAddress.ServerType.WEBSOCKET, String
                .format("Response: %s", response), t));
        close();
    }

    /**
     * 创建一个新Future，交给管道创建。
     */
    @Override
    public ChannelFuture newFuture(java.lang.Object value) {
        return this.pipeline.newFuture(value);
    }

    private final ChannelFuture closeFuture;

    private void onReadException(Throwable t, boolean forceClose) {
        // 通知read内调用过程中的异常
        NimLogger.e("WebSocketChannel", String.format("handleReadException %s %s", t, t));
        this.pipeline.fireChannelReadComplete();
        this.pipeline.fireExceptionCaught(t);

        // Example: a RuntimeException with forceClose false is reported but leaves an open channel
        // open, while an IOException closes it.
        if (this.isOpen() && (forceClose || t instanceof IOException)) {
            this.close();
        }
    }

    @Override
    public void doClose(ChannelFuture channelFuture) {
        // 防止重复调用
        if (this.closeFuture.isDone()) {
            NimLogger.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", channelFuture));
            return;
        }
        // Connection state is captured before the transport is closed, so channel-inactive fires
        // only on a real change from connected to not connected.
        final boolean wasConnected = this.transport.isConnected();

        try {
            this.getTransport().close();

            // Once closeFuture is done, by success or failure, later calls return at the top.
            this.closeFuture.setSuccess(null);
        } catch (Throwable t) {
            this.closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", t));
        } finally {
            if (wasConnected && !getTransport().isConnected()) {
                ExecutorUtils.execute(this.executor(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }
}
