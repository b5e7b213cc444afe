/*
 * Serializable bean holding a title and a count for a live preview item; each field is stored and
 * read unchanged through a plain setter and getter, with no checks.
 */
package com.health.liaoyu.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播预告
 * */
public class LivePreEntity implements Serializable {

    private String title;
    private int count;

    public LivePreEntity() {
        new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
