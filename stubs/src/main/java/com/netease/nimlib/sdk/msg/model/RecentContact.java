package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): one conversation of the logged-in account:
 * its last message, unread count and tag (the app keeps its sticky-top bit there).
 */
public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String fromAccount;
    private String fromNick;
    private String recentMessageId;
    private MsgTypeEnum msgType;
    private MsgStatusEnum msgStatus;
    private String content;
    private long time;
    private MsgAttachment attachment;
    private int unreadCount;
    private long tag;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Takes the given message as the conversation's last one. */
    public void setLastMessage(IMMessage message) {
        fromAccount = message.getFromAccount();
        fromNick = message.getFromNick();
        recentMessageId = message.getUuid();
        msgType = message.getMsgType();
        msgStatus = message.getStatus();
        content = message.getContent();
        time = message.getTime();
        attachment = message.getAttachment();
    }

    public RecentContact copy() {
        RecentContact copy = new RecentContact(contactId, sessionType);
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.recentMessageId = recentMessageId;
        copy.msgType = msgType;
        copy.msgStatus = msgStatus;
        copy.content = content;
        copy.time = time;
        copy.attachment = attachment;
        copy.unreadCount = unreadCount;
        copy.tag = tag;
        return copy;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
