/*
 * Decoded form of one AI stream packet, built by parse from a NetPacket's numbered tags. Tag 2
 * gives the request id, tag 1 the optional account, tag 3 the chunk type via fromCode, and tag 5
 * the stream flag, where only 1 means streaming. Tag 4 carries JSON text with msg, type, index and
 * timestamp, and tag 6 carries the RAG string handed to AIRagParser. Setters let other code build
 * or adjust a chunk by hand.
 */
package com.netease.nimlib.ai.stream;

import com.netease.nimlib.ai.AIRagParser;
import com.netease.nimlib.ai.chunk.AIStreamChunkType;
import com.netease.nimlib.log.core.base.NimLogger;
import com.netease.nimlib.push.packet.marshal.NetPacket;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;

import java.util.List;

import org.json.JSONObject;

public class AIStreamChunk {
    private String requestId;
    private String accountId;
    private AIStreamChunkType chunkType;
    private String msg;
    private int type;
    private int index;
    private long timestamp;

    private boolean aiStream;
    private List<NIMAIRAGInfo> aiRAGs;

    public String getRequestId() {
        return requestId;
    }

    public String getAccountId() {
        return accountId;
    }

    public AIStreamChunkType getChunkType() {
        return chunkType;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChunkType(AIStreamChunkType chunkType) {
        this.chunkType = chunkType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    /**
     * 解析函数，将数据包内的字段填充到自定义数据类的字段
     */
    public static AIStreamChunk parse(NetPacket pkt) {
        // Only a null packet yields null. Otherwise a chunk is always returned, even when some
        // fields fail to parse.
        if (pkt == null) {
            return null;
        }
        AIStreamChunk chunk = new AIStreamChunk();
        // 请求id（必须值）
        chunk.setRequestId(pkt.getString(2));
        // 用户accountId
        if (pkt.has(1)) {
            // Without tag 1, accountId stays null.
            chunk.setAccountId(pkt.getString(1));
        }
        // 会话类型
        chunk.setChunkType(AIStreamChunkType.fromCode(pkt.getInteger(3)));
        // 是否为流式数据
        chunk.setAIStream(pkt.getInteger(5) == 1);

        // When this string is null, msg, type, index and timestamp keep their defaults of null, 0,
        // 0 and 0.
        String msg = pkt.getString(4);
        if (msg != null) {
            try {
                // The keys are read in order and each getter throws when its key is missing. A
                // payload lacking "index" therefore keeps msg and type but leaves index and
                // timestamp at 0.
                JSONObject json = new JSONObject(msg);
                chunk.setMsg(json.getString("msg"));
                chunk.setType(json.getInt("type"));
                chunk.setIndex(json.getInt("index"));
                chunk.setTimestamp(json.getLong("timestamp"));
            } catch (Throwable e) {
                // The failure is only logged, so parsing continues and the RAG tag is still read.
                NimLogger.e("AIStreamChunk", "parse AIStreamChunk error", e);
            }
        }
        // rag 信息
        if (pkt.has(6)) {
            // The RAG list is parsed only when tag 6 is present. Otherwise aiRAGs stays null.
            String aiRags = pkt.getString(6);
            chunk.setAIRAGs(AIRagParser.parse(aiRags));
        }
        return chunk;
    }
}
