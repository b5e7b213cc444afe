/*
 * Turns a length-prefixed byte stream into packet envelopes, and packets into buffers. decode
 * passes incoming bytes to a FrameReader, which keeps partial-frame state across calls. It then
 * unmarshals the header, decompresses the body when the header says so, and rejects negative ids.
 * encode delegates to RequestPacker, and reset clears the reader's frame state.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.BasePacket;
import com.netease.nimlib.log.core.wrapper.NimLogger;
import com.netease.nimlib.push.net.BaseFrameReader;
import com.netease.nimlib.push.net.PackagePacker;
import com.netease.nimlib.push.net.RequestPacker;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.Decompressor;
import com.netease.nimlib.push.packet.pack.LengthCodec;
import com.netease.nimlib.push.packet.pack.PackBuffer;
import com.netease.nimlib.push.packet.pack.UnpackException;
import com.netease.nimlib.push.packet.pack.Unpacker;

import java.nio.ByteBuffer;

public class QuicCodec implements PackagePacker {

    private final Encoder encoder = new Encoder();

    private final FrameReader reader = new FrameReader();

    @Override
    public BasePacket.Envelope decode(ByteBuffer in) throws UnpackException {
        // null means the frame is not complete yet. A prefix that has already been read stays in
        // the reader, so a later call resumes at the body.
        byte[] content = reader.read(in);
        if (content == null)
            return null;
        BasePacket.Envelope envelope = parseMessage(content);
        // Negative service or command ids are treated as a broken stream and raised as an
        // UnpackException instead of being returned.
        if (envelope.header.getServiceId() < 0 || envelope.header.getCommandId() < 0) {
            throw new UnpackException("invalid headers, connection may be corrupted");
        }
        return envelope;
    }

    private BasePacket.Envelope parseMessage(byte[] data) {
        Unpacker reader = new Unpacker(data);
        PacketHeader headers = new PacketHeader();
        reader.unmarshal(headers);
        NimLogger.d("QuicPackagePacker", "received " + headers);
        // The body is decompressed from the unpacker's current position and the flag is cleared,
        // so the envelope's header and body both describe uncompressed data.
        if (headers.isCompressed()) {
            ByteBuffer payload = Decompressor.decompress(reader);
            reader = new Unpacker(payload);
            headers.clearCompressed();
        }
        BasePacket.Envelope envelope = new BasePacket.Envelope();
        envelope.header = headers;
        envelope.body = reader;
        return envelope;
    }

    @Override
    public void reset() {
        if (reader != null)
            reader.reset();
    }

    @Override
    public PackBuffer encode(BaseRequest.Packet packet) {
        return encoder.encode(packet);
    }

    @Override
    public void onDecodeException(ByteBuffer in, int sid, int cid, String msg) {
        NimLogger.error("QuicPackagePacker", "on decode exception," +
                "sid=" + sid +
                ", cid=" + cid +
                ", desc=" + msg);
    }

    private static class Encoder {

        public PackBuffer encode(BaseRequest.Packet packet) {
            PackBuffer buffer = RequestPacker.pack(packet, false);
            NimLogger.d("QuicPackagePacker", "send " + packet.header);
            return buffer;
        }
    }

    private static class FrameReader extends BaseFrameReader {

        public byte[] read(ByteBuffer buffer) {
            return readFrame(buffer);
        }

        // Reads the 4-byte prefix once, then returns the whole packet as soon as enough bytes are available.
        protected byte[] readFrame(ByteBuffer in) {
            // A packetSize of zero or below means no prefix has been read for the current frame
            // yet.
            if (packetSize <= 0) {
                if (in.remaining() < 4)
                    return null;
                in.get(headerBytes);
                bodyLength = LengthCodec.decodeLength(headerBytes);
                // The prefix is counted as lengthSize bytes, the length of bodyLength when
                // re-encoded. For example, if bodyLength is 100 and its encoding takes 2 bytes,
                // packetSize is 102. The check below then needs 98 bytes beyond the 4 already
                // read, and content holds 102 bytes.
                lengthSize = LengthCodec.encodeLength(bodyLength).length;
                packetSize = bodyLength + lengthSize;
            }
            NimLogger.info("core", String.format("received packetSize: %d, readableBytes: %d", packetSize, in.remaining()));
            if (in.remaining() < packetSize - 4) // 剩余数据不足一个包，直接返回null
                return null;
            byte[] content = new byte[lengthSize + bodyLength];
            System.arraycopy(headerBytes, 0, content, 0, 4);
            in.get(content, 4, packetSize - 4);
            // Runs only after the body has been copied out. The next call reads a fresh prefix
            // only if this leaves packetSize at zero or below.
            reset();
            return content;
        }
    }
}
