/*
 * One help entry with a title and content, both read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class HelpInfo implements Serializable {

    private String content;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
