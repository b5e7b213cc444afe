/*
 * API model and Serializable bean for one order message: an int type, text content and a read
 * flag, each with a getter and setter. Until set, messageType is 0 and read is false.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class OrderMessage implements ApiModel, Serializable {
    private int messageType;
    private String content;
    private boolean read;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
