/*
 * Read-only response for a question's detail screen, with getters only, so field-level population
 * such as deserialization is the only way values arrive. It combines several groups of fields: the
 * asker and the content, with optional images or a video; the post, reward and chart fields; and a
 * further set of id, title, total, price and remaining-count fields. Only images starts as an
 * empty list, so asker, the cover, the chart and every string stay null when absent.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.astro.bean.AstroChart;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDetailResp implements Serializable {

    private Asker asker;
    private String avatar;
    private String content;
    private int contentType;
    private String date;
    private String from;
    private String gradeImg;
    /**
     * Starts empty, so getImages returns a list even when no images were sent; it returns the live
     * list, not a copy.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    private String remind;
    private String type;
    private QiniuUploadResp videoCover;
    private long videoDuration;
    private String videoUrl;
    // The astro question detail: the post and its asker, the time, the reward and what is left of
    // it (in cents), and the chart asked about.
    private String postId;
    private String userId;
    private String time;
    private int reward;
    private int surplus;
    private AstroChart astroChart;
    private String id;
    private String uid;
    private String title;
    /**
     * total is a String while price and remain are ints, so a caller that does arithmetic with
     * total must parse it first.
     */
    private String total;
    private int price;
    private int remain;
    private boolean highlight;
    private boolean showChatRecommend;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public int getPrice() {
        return price;
    }

    public int getRemain() {
        return remain;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isShowChatRecommend() {
        return showChatRecommend;
    }


    /**
     * Null when no asker block was filled, so check it before reading its info list.
     */
    public Asker getAsker() {
        return asker;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public String getGradeImg() {
        return gradeImg;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    public String getRemind() {
        return remind;
    }

    public String getType() {
        return type;
    }

    public QiniuUploadResp getVideoCover() {
        return videoCover;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public int getReward() {
        return reward;
    }

    public int getSurplus() {
        return surplus;
    }

    public AstroChart getAstroChart() {
        return astroChart;
    }

    /** Who asked: the lines about them that the answer screen lists. */
    public static class Asker implements Serializable {
        /**
         * Has no initializer, so getInfoList returns null when no info lines were filled.
         */
        private ArrayList<String> infoList;

        public ArrayList<String> getInfoList() {
            return infoList;
        }
    }
}
