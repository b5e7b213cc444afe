/*
 * Holds a title, a list of question strings that starts empty, a list of avatar strings that
 * starts null, and a tip string.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class MissChatResp implements ApiModel {

    // 标题
    private String title;
    // 问题列表
    private ArrayList<String> questions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getQuestions() {
        return questions;
    }

    private ArrayList<String> avatars;
    private String tip;

    public ArrayList<String> getAvatars() {
        return avatars;
    }
    public String getTip() {
        return tip;
    }
}
