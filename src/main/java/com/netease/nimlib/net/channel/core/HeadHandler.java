/*
 * Sits at the head of a ChannelPipeline and carries outbound operations down to the pipeline's
 * channel. connect and write go to its SocketConnection, and flush goes to the channel itself.
 * Exceptions travel the other way and are handed to the next context's handler.
 */
package com.netease.nimlib.net.channel.core;

import com.netease.nimlib.net.channel.SocketConnection;
import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.ChannelOutboundHandler;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

final class HeadHandler extends ChannelContext implements ChannelOutboundHandler {

    HeadHandler(ChannelPipeline channelPipeline) {
        super(channelPipeline, "HeadContext", false, true);
    }

    private SocketConnection getConnection() {
        return pipeline.channel().connection();
    }

    @Override
    public boolean connect(SocketAddress address) throws Exception {
        return getConnection().connect(address);
    }

    @Override
    public void flush(ChannelFuture result) {
        pipeline.channel().flush(result);
    }

    @Override
    public void write(Object msg, ChannelFuture result) {
        // A message that is not a ByteBuffer fails the caller's future instead of throwing, so
        // callers learn of it only through that future.
        if (msg instanceof ByteBuffer) {
            getConnection().write((ByteBuffer) msg, result);
        } else {
            result.setFailure(new UnsupportedOperationException("Only ByteBuffer is supported"));
        }
    }

    @Override
    public void exceptionCaught(Throwable throwable) {
        // If there is no next context, or it has no handler, the throwable is dropped.
        if (next() != null && next().getHandler() != null) {
            next().getHandler().exceptionCaught(throwable);
        }
    }

    @Override
    public void handlerAdded(ChannelContext channelContext) {

    }

    @Override
    public ChannelHandler getHandler() {
        return this;
    }
}
