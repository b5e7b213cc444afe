/*
 * Carries one in-app notice: title, summary, content, author, icon, a session id and a time value,
 * plus body text, body and title colors, a duration and a uri. Each field has a plain getter and
 * setter; nothing is checked or converted, so colors and the uri stay as text for the caller to
 * read. The class is Serializable, so all these fields travel together when the object is passed
 * between screens or stored.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AppNoticeMessage implements Serializable {
    private String title;
    private String summary;
    private String content;
    private String author;
    private String icon;
    private String sessionId;
    private long time;

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The body fields are separate from content and title; setting one group leaves the other as
     * it was.
     */
    private String body;
    private String bodyColor;
    private long duration;
    private String titleColor;
    private String uri;

    public void setBody(String body) {
        this.body = body;
    }
    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
    public String getBody() { return body; }
    public String getBodyColor() { return bodyColor; }
    public long getDuration() { return duration; }
    public String getTitleColor() { return titleColor; }
    public String getUri() { return uri; }
}
