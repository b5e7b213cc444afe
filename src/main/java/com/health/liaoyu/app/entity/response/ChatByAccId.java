/*
 * Holds an introduction text, a list of label strings and a live_uri, each stored and returned as
 * given.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class ChatByAccId {

    private String introduce;
    /**
     * Null until setLabels runs; getLabels returns the same list object, so changes made through
     * it show here.
     */
    private ArrayList<String> labels;
    private String live_uri;

    public String getIntroduce() {
        return introduce;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getLive_uri() {
        return live_uri;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setLive_uri(String live_uri) {
        this.live_uri = live_uri;
    }
}
