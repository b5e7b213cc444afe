package com.health.liaoyu.entity;

import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.astro.bean.AstroChart;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDetailResp implements Serializable {

    private String asker;
    private String avatar;
    private String content;
    private String contentType;
    private String date;
    private String from;
    private String gradeImg;
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    private String remind;
    private String type;
    private QiniuUploadResp videoCover;
    private long videoDuration;
    private String videoUrl;
    private String id;
    private String uid;
    private String title;
    private String total;
    private int price;
    private int remain;
    private boolean highlight;
    private boolean showChatRecommend;
    private AstroChart astroChart;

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

    public AstroChart getAstroChart() {
        return astroChart;
    }

    public String getAsker() {
        return asker;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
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
}
