/*
 * API model of an order evaluation, with text content, a score and a tag map, all read-only here.
 * tags starts as an empty map, not null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.HashMap;

public class OrderEvaInfo implements ApiModel {
    String content;
    int score;
    HashMap<String, String> tags = new HashMap<>();

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public HashMap<String, String> getTags() {
        return tags;
    }
}
