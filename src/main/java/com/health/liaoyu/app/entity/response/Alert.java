/*
 * Plain holder of a title, a body text and a list of ActionClass actions, each stored and returned
 * unchanged.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class Alert {

    /**
     * Null until setActions is called; the getter returns the stored list itself, so callers share
     * it with this object.
     */
    private ArrayList<ActionClass> actions;
    private String body;
    private String title;

    public ArrayList<ActionClass> getActions() {
        return actions;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public void setActions(ArrayList<ActionClass> actions) {
        this.actions = actions;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
