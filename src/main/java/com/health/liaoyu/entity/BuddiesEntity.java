/*
 * Holds a friend list of Person entries that starts empty, together with a total count and an
 * update time stored as a long.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BuddiesEntity implements ApiModel, Serializable {

    private long updateTime;
    private int total;
    ArrayList<Person> friends = new ArrayList<>();

    public ArrayList<Person> getFriends() {
        return friends;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getTotal() {
        return total;
    }
}
