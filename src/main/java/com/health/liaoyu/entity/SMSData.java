/*
 * Message record with setters, so one can be built locally: content, receiver, id, times and type.
 * createTime and type can be set but have no getters, so they leave the object only through
 * field-level access such as serialization.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SMSData implements Serializable {

    private String content;
    /**
     * Both times are longs, and nothing here checks their unit or that sendTime comes after
     * createTime.
     */
    private long createTime;
    private long id;
    private String receiverName;
    private String receiverPhone;
    private long sendTime;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
