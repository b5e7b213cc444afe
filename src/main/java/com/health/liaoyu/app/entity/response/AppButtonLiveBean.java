/*
 * Read-only bean of three strings for a user's button; nothing here sets icon, text or uri, so
 * omitted ones read null.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * Button shown beside a user in a list: "live" icon when the user is on air, the text and the
 * uri it opens.
 */
public class AppButtonLiveBean implements Serializable {

    private String icon;
    private String text;
    private String uri;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }
}
