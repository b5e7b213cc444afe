package com.health.liaoyu.entity;

import com.health.liaoyu.api.MasterRankList;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * Identity is the contact id, for both equals and hashCode; the ordering ignores the id and does
 * not agree with equals.
 */
public class MessageBox implements Serializable, Comparable<MessageBox> {
    private int contactId;
    private long timestamp;
    private RecentContact recentContact;


    @Override
    public int compareTo(MessageBox another) {
        if (this.getRecentContact() != null) {
            return -2;
        }
        // This is newest first. The long subtraction can overflow only for timestamps far apart.
        if ((this.timestamp - another.getTimestamp()) > 0) {
            return -1;
        } else if ((this.timestamp - another.getTimestamp()) < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public int getContactId() {
        return contactId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MessageBox) {
            return this.contactId == ((MessageBox) obj).getContactId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return contactId;
    }

    private String content;
    private String icon;
    private String label;
    private MasterRankList masterRankList;
    private java.util.ArrayList<ColorTag> tags;
    private String title;
    private int type;
    private int unreadCount;
    private String uri;
    private boolean showLabel;

    public String getContent() {
        return content;
    }
    public String getIcon() {
        return icon;
    }
    public String getLabel() {
        return label;
    }
    public MasterRankList getMasterRankList() {
        return masterRankList;
    }
    public java.util.ArrayList<ColorTag> getTags() {
        return tags;
    }
    public long getTime() {
        return timestamp;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
    public int getUnreadCount() {
        return unreadCount;
    }
    public String getUri() {
        return uri;
    }
    public boolean isShowLabel() {
        return showLabel;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setMasterRankList(MasterRankList masterRankList) {
        this.masterRankList = masterRankList;
    }
    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
}
