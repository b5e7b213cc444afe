/*
 * Carries a question or answer post: an id, an owner and a circle, which Gson reads from the JSON
 * keys "owner" and "circle", plus content, title, answer and like counts, status text and creation
 * time. getStatus turns the status text into a number.
 */
package com.health.liaoyu.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerEntity implements Serializable {

    private String id;
    @SerializedName("owner")
    private OwnerEntity owner;
    @SerializedName("circle")
    private PostCircleEntity circle;
    private String content;
    private String title;
    private int answerCount;
    private int likeCount;
    private String statusText;
    private String createTime;


    /**
     * "向我提问" gives 1. "待解答", any other text, and empty or null text all give 0.
     */
    public int getStatus() {
        // The emptiness check comes first because a switch on a null String throws
        // NullPointerException.
        if (!TextUtils.isEmpty(getStatusText())) {
            switch (getStatusText()) {
                case "待解答":
                    return 0;
                case "向我提问":
                    return 1;
                default:
                    return 0;
            }
        }
        return 0;
    }

    public String getId() {
        return id;
    }

    public OwnerEntity getOwner() {
        return owner;
    }

    public PostCircleEntity getCircle() {
        return circle;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getCreateTime() {
        return createTime;
    }

}
