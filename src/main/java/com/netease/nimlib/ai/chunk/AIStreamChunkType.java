/*
 * Maps the integer chunk-type code read from protocol attribute 3 to a named conversation kind.
 * fromCode scans the constants in declaration order and falls back to UNKNOWN, so a lookup never
 * yields null.
 */
package com.netease.nimlib.ai.chunk;

/**
 * AI 流式 Chunk 类型枚举（对应协议属性 3）
 */
public enum AIStreamChunkType {
    /** 未知 */
    AI_STREAM_CHUNK_TYPE_UNKNOWN(0),

    /** 单聊 */
    AI_STREAM_CHUNK_TYPE_P2P(1),

    /** 普通群 */
    AI_STREAM_CHUNK_TYPE_TEAM(2),

    /** 超大群 */
    AI_STREAM_CHUNK_TYPE_SUPER_TEAM(3),

    /** 智能体 */
    AI_STREAM_CHUNK_TYPE_AGENT(4),

    /** API 单聊 */
    AI_STREAM_CHUNK_TYPE_API_P2P(5),

    /** API 普通群 */
    AI_STREAM_CHUNK_TYPE_API_TEAM(6),

    /** API 超大群 */
    AI_STREAM_CHUNK_TYPE_API_SUPER_TEAM(7),
    ;

    AIStreamChunkType(int code) {
        this.code = code;
    }

    /**
     * 该类型的整型值
     */
    public int getCode() {
        return code;
    }

    /**
     * 从 int 值构造对应枚举类型，若不存在则返回 AI_STREAM_CHUNK_TYPE_UNKNOWN
     */
    public static AIStreamChunkType fromCode(int value) {
        // values() returns a new array on each call. Matching is a linear scan over the eight
        // constants.
        AIStreamChunkType[] values = values();
        for (AIStreamChunkType chunkType : values) {
            if (chunkType.code == value) {
                return chunkType;
            }
        }
        // An unmatched code such as 8 or -1 becomes UNKNOWN (code 0) rather than null or an
        // exception.
        return AI_STREAM_CHUNK_TYPE_UNKNOWN;
    }

    private final int code;
}
