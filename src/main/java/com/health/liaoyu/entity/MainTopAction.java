/*
 * A top action with icon, title, type and url, each with a getter and setter, so it can be built
 * field by field in code. type is a plain string, not checked here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MainTopAction implements Serializable {

    private String icon;
    private String title;
    private String type;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
