/*
 * A main tab described by three strings, name, tag and title, exposed only through getters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MainTabEntity implements Serializable {

    private String name;
    private String tag;
    private String title;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
