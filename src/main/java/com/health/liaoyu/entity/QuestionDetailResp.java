package com.health.liaoyu.entity;

import com.health.liaoyu.api.QiniuUploadResp;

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
