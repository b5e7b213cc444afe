/*
 * Read-only question summary for a list. Its fields sit in two blocks, but all of them come only
 * from field-level population, as there are no setters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class QuestionEntity implements Serializable {

    private String icon;
    private String postId;
    private int status;
    private String time;
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getPostId() {
        return postId;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    private String category;
    /**
     * answerCount and status are plain ints, so an absent value also reads as 0.
     */
    private int answerCount;
    private int price;

    public String getCategory() {
        return category;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    /** In fen. */
    public int getPrice() {
        return price;
    }
}
