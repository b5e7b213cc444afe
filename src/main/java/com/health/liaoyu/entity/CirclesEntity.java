/*
 * A circle's id, name and avatar link, exposed read-only through getters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CirclesEntity implements Serializable {

    private String avatar;
    private String id;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
