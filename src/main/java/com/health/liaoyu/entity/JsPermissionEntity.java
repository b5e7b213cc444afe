/*
 * Holds the numeric id of a permission grant, read and written through its getter and setter.
 */
package com.health.liaoyu.entity;

import java.util.ArrayList;

/**
 * 权限下发
 */
public class JsPermissionEntity {

    long permissionId;

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public void setDescription(String description) {
    }

    public void setItems(ArrayList<JsPermissionItem> items) {
    }

}
