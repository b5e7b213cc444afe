/*
 * Read-only value object whose four strings have getters but no setters. They stay null unless the
 * object is filled from outside the class.
 */
package com.health.liaoyu.api;


/**
 * One entrance tile of the Q&A hall header (dice, tarot, astrolabe): icon, title, button text and
 * the link it opens.
 */
public class EntranceItem implements ApiModel {
    private String icon;
    private String title;
    private String button;
    private String uri;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getButton() {
        return button;
    }

    public String getUri() {
        return uri;
    }
}
