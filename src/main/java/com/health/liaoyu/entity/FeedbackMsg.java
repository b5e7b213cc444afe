/*
 * One feedback message with its id, creation time, content, reply, replier name and read flag.
 * Text fields default to "" and read defaults to false, so an instance built without data shows
 * blank text and counts as unread.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

/**
 * 反馈信息
 */
public class FeedbackMsg implements ApiModel {

    private int feedbackId;
    private long createTime;
    /**
     * Text fields start as "" so views can show them before any data is set.
     */
    private String content = "";
    private String reply = "";
    private String replyName = "";
    /**
     * Defaults to unread until setRead(true) is called.
     */
    private boolean read = false;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * A second identifier kept apart from feedbackId; getId returns this one and never feedbackId.
     */
    private int id;
    private String type;

    public int getId() {
        return id;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setType(String type) {
        this.type = type;
    }
}
