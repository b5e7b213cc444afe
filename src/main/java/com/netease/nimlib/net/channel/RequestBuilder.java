/*
 * Collects the settings for one request through chained setters: int-keyed attachments, a
 * ChannelInitializer and a timeout. send passes all three, along with the target address, to a new
 * channel worker's bootstrap and returns the resulting future.
 */
package com.netease.nimlib.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.net.channel.core.ChannelInitializer;
import com.netease.nimlib.net.channel.core.ChannelWorker;
import com.netease.nimlib.net.channel.core.DefaultChannelWorker;
import com.netease.nimlib.push.net.lbs.ServerAddress;

public final class RequestBuilder {

    /**
     * Guarded by its own monitor in setAttachment, where a null value removes the key instead of
     * storing null.
     */
    private final SparseArray<Object> attachments = new SparseArray<>();

    /**
     * Stays 0 unless setTimeout is called.
     */
    private long timeout;

    private ChannelInitializer handler;

    /**
     * Each send call builds a new worker, so no worker is reused between sends.
     */
    private ChannelWorker newProtocol() {
        return new DefaultChannelWorker();
    }

    public <T> RequestBuilder setAttachment(int key, T attachment) {
        if (attachment == null) {
            synchronized (attachments) {
                attachments.remove(key);
            }
        } else {
            synchronized (attachments) {
                attachments.put(key, attachment);
            }
        }
        return this;
    }

    public RequestBuilder setHandler(ChannelInitializer handler) {
        this.handler = handler;
        return this;
    }

    public RequestBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public ChannelFuture send(ServerAddress address) {
        return newProtocol().bootstrap().connect(address, attachments, handler, timeout);
    }

    public void release() {

    }
}
