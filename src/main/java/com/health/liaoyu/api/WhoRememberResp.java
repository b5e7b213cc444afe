/*
 * Response for the who-remembers-me list: a title plus RememberEntry users.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.RememberEntry;

import java.util.ArrayList;

/**
 * 谁记得我
 */
public class WhoRememberResp implements ApiModel {

    private String title;
    /**
     * Initialised empty so getUsers is iterable before any entries are set.
     */
    private ArrayList<RememberEntry> users = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<RememberEntry> getUsers() {
        return users;
    }

}
