/*
 * Adapts WebSocketClient to the NetChannel interface used by WebSocketChannel. open builds the
 * client with the given listener and timeout, ignoring the options. connect starts the handshake
 * and reports success right away, and the socket only becomes usable when the open callback calls
 * setWebSocket. Until then, and after close, isOpen and isConnected are false and writes fail.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.sdk.wrapper.NimLogger;
import com.netease.nimlib.net.quic.NetworkException;
import com.netease.nimlib.net.channel.NetChannel;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;

/**
 * WebsocketChannel的Transport
 */
public class WebSocketTransport implements NetChannel {

    private final WebSocketChannel channel;
    private final WebSocketClient client;
    private final com.netease.nimlib.net.websocket.WebSocketListener listener;
    /**
     * Set by setWebSocket; the open and connected checks are just a null test on this field.
     */
    private WebSocket socket = null;

    public WebSocketTransport(WebSocketChannel channel, com.netease.nimlib.net.websocket.WebSocketListener listener) {
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    public void setWebSocket(WebSocket webSocket) {
        this.socket = webSocket;
    }

    public boolean isOpen() {
        return socket != null;
    }

    @Override
    public boolean isConnected() {
        return isOpen();
    }

    public void close() throws IOException {
        NimLogger.d("NimWebSocket", String.format("close webSocket: %s", socket));

        if (socket != null) {
            // The field is cleared before the client closes, so a repeated close finds null and
            // does nothing.
            setWebSocket(null);
            client.close();
        }
    }

    @Override
    public boolean connect(SocketAddress localAddress) throws Exception {
        NimLogger.d("NimWebSocket", "connect:" + localAddress);
        // The handshake finishes later through the listener, so true only means the request was
        // started.
        doConnect(localAddress);
        return true;
    }

    @Override
    public void finishConnect() throws Exception {
    }

    protected void doConnect(SocketAddress addr) throws Exception {
        // Only InetSocketAddress is accepted; its host name and port become the ServerAddress used
        // for the wss URL.
        if (addr instanceof InetSocketAddress) {
            InetSocketAddress inetAddress = (InetSocketAddress) addr;
            client.connect(new ServerAddress(inetAddress.getHostName(), inetAddress.getPort()));
        } else {
            throw new NetworkException(ServerAddress.ServerType.WEBSOCKET, "doConnect " + addr);
        }
    }

    public void open(SparseArray<Object> options, long connectTimeout) throws Exception {
        this.client.init(this.listener, connectTimeout);
    }

    @Override
    public void write(ByteBuffer buff, ChannelFuture future) {
        // With no open socket the write is logged and the future is failed.
        if (socket == null) {
            NimLogger.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", socket));
            future.setFailure(new IOException("webSocket is not open"));
            return;
        }
        int size = buff.remaining();
        // The remaining bytes are copied out, moving the buffer's position to its limit; an empty
        // buffer sends nothing but still completes successfully, as does any send, whatever the
        // client reports.
        if (size > 0) {
            byte[] bs = new byte[size];
            buff.get(bs);
            this.client.send(bs);
        }
        future.setSuccess(null);
    }
}
