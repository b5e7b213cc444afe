/*
 * Holds one serializable piece of a streamed message: its text, the message and chunk timestamps,
 * a type code and the chunk's position in the stream. All five values are set once through the
 * public constructor, and after that they are only read through getters.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMMessageStreamChunk implements Serializable {

    private String content; // 内容
    private long messageTime; // 消息时间戳
    private long chunkTime; // 该块的创建时间戳
    private int type = 0;
    private int index; // 第几个块

    /**
     * Because the no-argument constructor is private, outside code must pass all five values to
     * the public constructor.
     */
    private NIMMessageStreamChunk() {

    }

    public long getChunkTime() {
        return chunkTime;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NIMMessageStreamChunk{" +
                "content='" + content + '\'' +
                ", messageTime=" + messageTime +
                ", chunkTime=" + chunkTime +
                ", type=" + type +
                ", index=" + index +
                '}';
    }

    public NIMMessageStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }
}
