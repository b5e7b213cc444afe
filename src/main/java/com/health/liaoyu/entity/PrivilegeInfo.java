/*
 * Holds one list of privilege items, which is null until filled because it has no initializer.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivilegeInfo implements Serializable {

    private ArrayList<ShopPrivilegeInfo> items;

    public ArrayList<ShopPrivilegeInfo> getItems() {
        return items;
    }
}
