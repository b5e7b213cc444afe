/*
 * Wraps a non-blocking JDK SocketChannel for one ChannelWorker. Callers open it, which creates the
 * channel and applies options, then register it with a selector, then connect; connect uses the
 * key saved by register, so that order is required. Outgoing buffers are queued, and
 * flushPendingWrites drains them in order. It stops at the first unfinished buffer and then either
 * asks the selector for OP_WRITE or schedules another flush on the worker's executor. close fails
 * every future still in the queue.
 */
package com.netease.nimlib.net.c.nio;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.NetChannel;
import com.netease.nimlib.net.channel.core.ChannelException;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.net.channel.core.ChannelWorker;
import com.netease.nimlib.net.channel.util.ExecutorUtils;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * JDK方式的Socket
 */
public class NioSocketChannel implements NetChannel
{
    private static class PendingWrite {

        ByteBuffer buffer;
        ChannelFuture future;

        PendingWrite(ByteBuffer buffer, ChannelFuture future) {
            this.buffer = buffer;
            this.future = future;
        }
    }

    private SocketChannel channel;

    private SelectionKey selectionKey;

    /**
     * Set while flushPendingWrites is draining the queue; a call that arrives meanwhile returns at
     * once instead of starting a second drain.
     */
    private boolean writing = false;

    private final List<PendingWrite> pendingWrites = new LinkedList<>();

    private ChannelWorker worker;

    public NioSocketChannel(ChannelWorker worker) {
        this.worker = worker;
    }

    @Override
    public void write(ByteBuffer buff, ChannelFuture future)
    {
        // Every write is queued first, so a new buffer always goes behind any buffer still
        // waiting, keeping byte order on the socket.
        pendingWrites.add(new PendingWrite(buff, future));
        flushPendingWrites();
    }

    public void open(SparseArray<Object> options, long connectTimeout) throws Exception {
        this.channel = SelectorProvider.provider().openSocketChannel();
        this.channel.configureBlocking(false);
        this.applyOptions(options);
    }

    public boolean isOpen()
    {
        return channel!=null && channel.isOpen();
    }

    @Override
    public boolean isConnected()
    {
        return channel!=null && channel.isOpen() && channel.isConnected();
    }

    public void close() throws IOException {
        this.channel.close();

        // Queued writes can no longer be sent, so each future fails with a ChannelException whose
        // cause comes from the worker.
        for (PendingWrite pw : pendingWrites) {
            pw.future.setFailure(new ChannelException("Throwable in JavaSocket close", ExecutorUtils.createCloseCause(worker)));
        }
        pendingWrites.clear();
    }

    @Override
    public boolean connect(SocketAddress localAddress) throws Exception {
        return doConnect(localAddress);
    }

    @Override
    public void finishConnect() throws Exception {
        if(!channel.finishConnect()){
            throw new Error();
        }
    }

    protected boolean doConnect(SocketAddress addr) throws Exception
    {
        try
        {
            // In non-blocking mode connect usually returns false while the handshake is pending;
            // the key then watches only OP_CONNECT, and finishConnect completes it later.
            boolean result = channel.connect(addr);
            if (!result) {
                this.selectionKey.interestOps(SelectionKey.OP_CONNECT);
            }
            return result;
        }
        catch (Throwable t)
        {
            try
            {
                // Any connect failure closes the channel, ignoring errors from that close, and
                // rethrows the original throwable.
                channel.close();
            }
            catch (IOException ee)
            {
            }

            throw t;
        }
    }

    public int read(ByteBuffer bb) throws IOException
    {
        return channel.read(bb);
    }

    public void flushPendingWrites() {
        if (writing) return;

        writing = true;
        Iterator<PendingWrite> iter = pendingWrites.iterator();
        while (iter.hasNext()) {
            PendingWrite pw = iter.next();
            // A buffer that is not fully written stays at the head with everything behind it, so
            // later buffers never overtake it.
            if (!writeBuffer(pw.buffer, pw.future)) {
                break;
            } else {
                iter.remove();
            }
        }

        writing = false;
    }

    public boolean isWriting() {
        return writing;
    }

    private boolean writeBuffer(ByteBuffer bb, ChannelFuture future) {
        int remaining = bb.remaining();

        if (remaining == 0) {
            future.setSuccess(null);
            return true;
        }

        try {
            boolean registerWriteInterested = true;
            // Example: a 100 KB buffer that goes out in seven partial writes of 8 KB each still
            // has bytes left, so the cap is hit and registerWriteInterested becomes false.
            for (int i = 9; ; i++) {
                // 最多写7次，仍未写完则稍后由执行器继续写
                if (i >= 16) {
                    registerWriteInterested = false;
                    break;
                }
                int localWrittenBytes = channel.write(bb);
                // Zero bytes written means the socket cannot take more now, so the loop leaves
                // with registerWriteInterested still true and the selector is asked to report when
                // writing is possible.
                if (localWrittenBytes == 0) {
                    break;
                }
                if (bb.remaining() <= 0) {
                    future.setSuccess(null);
                    return true;
                }
            }

            updateInterest(registerWriteInterested);
            return false;
        } catch (Throwable throwable) {
            // A write error is reported through the pipeline and false is returned, so the flush
            // stops with this entry still at the head.
            worker.getPipeline().fireExceptionCaught(throwable);
        }

        return false;
    }

    private void updateInterest(boolean registerWriteInterested) {
        if (registerWriteInterested) {
            this.selectionKey.interestOps(SelectionKey.OP_WRITE);
        } else {
            // Instead of selector readiness, the next flush is deferred to a new task on the
            // worker's executor.
            worker.executor().execute(new Runnable() {
                @Override
                public void run() {
                    flushPendingWrites();
                }
            });
        }
    }

    /**
     * 对一些选项进行设置
     */
    private void applyOptions(SparseArray<Object> options) throws SocketException
    {
        // Entries are applied in the sparse array's ascending key order.
        for(int i=0; i < options.size(); i++)
            applyOption(options.keyAt(i), options.valueAt(i));
    }

    private <T> boolean applyOption(int key, Object object) throws SocketException
    {
        // Values are cast to Integer or Boolean to suit each setter; for key 128 a positive value
        // turns lingering on with that many seconds, and zero or less turns it off. Keys not
        // listed are skipped, and true is returned in every case.
        if(key == 4098)
            channel.socket().setReceiveBufferSize((Integer)object);
        else if(key == 4097)
            channel.socket().setSendBufferSize((Integer)object);
        else if(key == 1)
            channel.socket().setTcpNoDelay((Boolean)object);
        else if(key == 8)
            channel.socket().setKeepAlive((Boolean)object);
        else if(key == 4)
            channel.socket().setReuseAddress((Boolean)object);
        else if(key == 128)
            channel.socket().setSoLinger((Integer)object > 0, (Integer)object);
        else if(key == 3)
            channel.socket().setTrafficClass((Integer)object);

        return true;
    }

    public SelectionKey register(Selector selector, ChannelWorker worker) throws ClosedChannelException
    {
        // Registers with an empty interest set and the worker as attachment, storing the key that
        // doConnect and updateInterest later change.
        this.selectionKey = channel.register(selector, 0, worker);
        return selectionKey;
    }
}
