/*
 * Help section with a title and a list of help entries; the list starts empty instead of null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class FeedbackHelp implements ApiModel {

    private String title;
    private ArrayList<HelpInfo> helpList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<HelpInfo> getHelpList() {
        return helpList;
    }
}
