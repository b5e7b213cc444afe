/*
 * Carries one hint text for the forum, read through getText.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ForumHint implements Serializable {

    private String text;

    public String getText() {
        return text;
    }
}
