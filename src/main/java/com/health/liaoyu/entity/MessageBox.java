package com.health.liaoyu.entity;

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
}
