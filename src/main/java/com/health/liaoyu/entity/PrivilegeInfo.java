package com.health.liaoyu.entity;

import java.io.Serializable;

public class PrivilegeInfo implements Serializable {

    private String items;

    public String getItems() {
        return items;
    }
}
