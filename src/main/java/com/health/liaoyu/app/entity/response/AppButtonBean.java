/*
 * Read-only pair of strings for a list button; with no setters, a field the response omits stays
 * null.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * A button that a list response offers: its text and the link it opens.
 */
public class AppButtonBean implements Serializable {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
