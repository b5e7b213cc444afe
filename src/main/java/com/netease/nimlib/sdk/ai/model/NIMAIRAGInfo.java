/*
 * Holds six values (name, icon, title, description, time, url) that are set only through the
 * public constructor and read through getters. equals and hashCode both use all six fields, so
 * instances built from the same arguments compare equal and hash alike. toString prints raw values
 * or masked ones depending on NimLog.isDebug().
 */
package com.netease.nimlib.sdk.ai.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.AppUtils;

import java.io.Serializable;
import java.util.Objects;

public class NIMAIRAGInfo implements Serializable {

    /**
     * Each field starts as an empty string or 0L, but the public constructor overwrites all six,
     * so a null passed in is stored as given.
     */
    private String name = "";

    private String icon = "";

    private String title = "";

    private String description = "";

    private long time = 0L;

    private String url = "";

    private NIMAIRAGInfo() {
    }

    public NIMAIRAGInfo(String name, String icon, String title, String description, long time, String url) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.time = time;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; Objects.equals treats two
        // null fields as equal.
        if (!(o instanceof NIMAIRAGInfo)) {
            return false;
        } else {
            NIMAIRAGInfo info = (NIMAIRAGInfo) o;
            return time == info.time && Objects.equals(name, info.name) && Objects.equals(icon, info.icon) && Objects.equals(title, info.title) && Objects.equals(description, info.description) && Objects.equals(url, info.url);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, icon, title, description, time, url);
    }

    @Override
    public String toString() {
        if (NimLog.isDebug()) {
            return "NIMAIRAGInfo{name='" + name + "', icon='" + icon + "', title='" + title + "', description='" + description + "', time=" + time + ", url='" + url + "'}";
        } else {
            // Outside debug mode every string field goes through AppUtils.mask, while time is
            // printed unchanged.
            return "NIMAIRAGInfo{name='" + AppUtils.mask(name) + "', icon='" + AppUtils.mask(icon) + "', title='" + AppUtils.mask(title) + "', description='" + AppUtils.mask(description) + "', time=" + time + ", url='" + AppUtils.mask(url) + "'}";
        }
    }
}
