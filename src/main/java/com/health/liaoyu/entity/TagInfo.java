/*
 * Read-only tag with an id, a name and a label. memberCount is a String, so callers show it as
 * given rather than counting with it.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class TagInfo implements Serializable {

    private String id;
    private String label;
    private String memberCount;
    private String name;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }
}
