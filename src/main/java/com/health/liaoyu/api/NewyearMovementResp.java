/*
 * Read-only set of display strings (avatar, name, jiyu, keyword, keywords, words) plus a list of
 * ConsultMessage entries in timeList. Nothing in the class sets any of them.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ConsultMessage;

import java.util.ArrayList;

public class NewyearMovementResp implements ApiModel {

    private String avatar;
    private String jiyu;
    private String keyword;
    private String keywords;
    private String name;
    /**
     * timeList starts as an empty list rather than null, so it can be looped over directly.
     */
    private ArrayList<ConsultMessage> timeList = new ArrayList<>();
    private String words;

    public String getAvatar() {
        return avatar;
    }

    public String getJiyu() {
        return jiyu;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ConsultMessage> getTimeList() {
        return timeList;
    }

    public String getWords() {
        return words;
    }
}
