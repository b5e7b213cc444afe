/*
 * Serializable record of a title, a description and a PromiseMessage list, all read-only. The list
 * starts empty, so getMessages returns it rather than null unless the field is replaced.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PromiseInfo implements Serializable {

    private String title;
    private String description;
    private ArrayList<PromiseMessage> messages = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<PromiseMessage> getMessages() {
        return messages;
    }

    public String getDescription() {
        return description;
    }
}
