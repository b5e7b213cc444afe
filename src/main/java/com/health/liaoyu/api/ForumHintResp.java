/*
 * Holds a title and a list of forum hints. On each call it also builds a new list of the hints'
 * texts, in the same order as the hints.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ForumHint;

import java.util.ArrayList;

public class ForumHintResp implements ApiModel {
    private String title;
    private ArrayList<ForumHint> hints = new ArrayList<>();

    public ArrayList<ForumHint> getHints() {
        return hints;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getHintTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (ForumHint hint : hints) {
            texts.add(hint.getText());
        }
        return texts;
    }
}
