/*
 * Holds a letter's subject and content text plus a list of letter items. The list starts empty,
 * while both strings start null.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.LetterItem;

import java.util.ArrayList;

public class LetterResp implements ApiModel {
    private String subject;
    private String content;
    private ArrayList<LetterItem> letters = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<LetterItem> getLetters() {
        return letters;
    }
}
