/*
 * Here RecentContact is a class built with a constructor and filled by setLastMessage,
 * setUnreadCount and copy, whereas in the SDK it is an interface whose values the SDK keeps
 * itself.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served): one conversation of the logged-in account:
 * its last message, unread count and tag (the app keeps its sticky-top bit there).
 */
public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String recentMessageId;
    private String content;
    private long time;
    private MsgAttachment attachment;
    private int unreadCount;
    private long tag;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Takes the given message as the conversation's last one; a photo, voice, video or file gives its short text. */
    public void setLastMessage(IMMessage message) {
        recentMessageId = message.getUuid();
        switch (message.getMsgType()) {
            case image: content = "[图片]"; break;
            case audio: content = "[语音]"; break;
            case video: content = "[视频]"; break;
            case file: content = "[文件]"; break;
            default: content = message.getContent();
        }
        time = message.getTime();
        attachment = message.getAttachment();
    }

    public RecentContact copy() {
        RecentContact copy = new RecentContact(contactId, sessionType);
        copy.recentMessageId = recentMessageId;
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

    public String getRecentMessageId() {
        return recentMessageId;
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
