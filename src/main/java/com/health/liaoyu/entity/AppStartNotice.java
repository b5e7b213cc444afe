/*
 * Serializable notice with a title, content text and two ShopAction entries, first and second. All
 * four fields are read-only through getters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AppStartNotice implements Serializable {

    private String content;
    private ShopAction firstAction;
    private ShopAction secondAction;
    private String title;

    public String getContent() {
        return content;
    }

    public ShopAction getFirstAction() {
        return firstAction;
    }

    public ShopAction getSecondAction() {
        return secondAction;
    }

    public String getTitle() {
        return title;
    }
}
