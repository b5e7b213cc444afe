/*
 * One moment media item, identified by its uuid string.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MomentMedia implements Serializable {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
