/*
 * Carries the three strings of one button; there are no setters, so each getter returns what
 * parsing filled in, or null.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * One button of an {@link Alert}: its title, colour and the uri it opens.
 */
public class ActionClass implements Serializable {

    private String color;
    private String title;
    private String uri;

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }
}
