/*
 * Consultation entry holding a question, an answer, a reply, free content and a user id, each a
 * plain string with no checks on the values set.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopItemConsultItem implements Serializable {
    private String question;
    private String answer;
    private String reply;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    private String content;
    private String userId;

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
