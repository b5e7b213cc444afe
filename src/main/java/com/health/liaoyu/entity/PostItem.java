/*
 * Post reference holding only an id, filled by field-level population, since it has no setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class PostItem implements Serializable {

    public static final int DEFAULT_TYPE = 1;

    private String id;

    public String getId() {
        return id;
    }
}
