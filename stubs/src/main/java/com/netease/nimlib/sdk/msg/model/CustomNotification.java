package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM IM SDK (not served): a notice that is not stored as a message (system notices). */
public class CustomNotification implements Serializable {
    private final String fromAccount;
    private final String content;
    private final long time;

    /**
     * The real class is built empty and filled through setters; this one is fixed once
     * constructed.
     */
    public CustomNotification(String fromAccount, String content, long time) {
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
