/*
 * Read-only pair of nickname and content strings, filled only by field-level population.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class WishDynamicEntity implements Serializable {

    // One entry of a birthday wish page's activity: who did it and what.
    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
