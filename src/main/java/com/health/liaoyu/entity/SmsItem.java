/*
 * Message template item with content, id, popularity and time, all of which can be set. time has a
 * setter but no getter, so it is read back only through field-level access such as serialization.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SmsItem implements Serializable {

    private String content;
    private String id;
    private int popularity;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
