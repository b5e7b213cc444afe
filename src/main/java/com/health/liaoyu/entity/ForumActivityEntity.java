/*
 * A forum activity: a name, a title and two int codes, status and type, read-only through getters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ForumActivityEntity implements Serializable {

    private String name;
    private int status;
    private String title;
    private int type;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
