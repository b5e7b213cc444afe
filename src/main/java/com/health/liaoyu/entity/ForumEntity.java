/*
 * Models a forum post that can be kept as a local draft through LitePal: text, circle, images and
 * video uploaded to Qiniu, flags for anonymity, charging and listening, location, and fields tying
 * the post to a question or an astrology chart. mySave gives a record without a sign a millisecond
 * timestamp as its sign before LitePal's save, and myDel removes it through LitePal's delete.
 * getImgs flattens the image list into one address per image for preview. Most fields are plain
 * getters and setters with no checks.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.QiniuUploadResp;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据集合实体
 */
public class ForumEntity extends LitePalSupport implements Serializable {

    public ForumEntity() {
        new ArrayList<>();
    }

    //查询关键字
    public void setKeyword(String keyword) {
    }

    private String sign;
    private int type;
    private String title;
    private String content;
    private String circleId;
    /**
     * May be null; getImgs treats a null list as empty.
     */
    private ArrayList<QiniuUploadResp> images;
    private String video;
    private long videoMins;
    private QiniuUploadResp videoSnap;
    private String videoUri;
    private int isAnonymous;
    private int isCharge;
    private int isListen;
    private String location;
    private String questionOperator;
    private String questionPostId;
    private String r;
    private String fromSrc;
    private String code;
    private String explain;
    private String ticket;
    // The astro question's chart: the saved person's id ("a,b" for a pair) and 1 single / 2 pair.
    private String pefectId;
    private int astroType;

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    public void setImages(ArrayList<QiniuUploadResp> images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getVideoMins() {
        return videoMins;
    }

    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }

    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /** The pictures to preview: each image's uploaded address, else its local path. */
    public ArrayList<String> getImgs() {
        // A new list on each call, so changes to it do not reach images.
        ArrayList<String> imgs = new ArrayList<>();
        if (images != null) {
            for (QiniuUploadResp image : images) {
                // The uploaded url wins; a null url falls back to the local path.
                imgs.add(image.getUrl() != null ? image.getUrl() : image.getPath());
            }
        }
        return imgs;
    }

    /** Keeps the post as a draft; a new draft gets its sign, the key later updates find it by. */
    public void mySave() {
        if (sign == null || sign.isEmpty()) {
            // The sign is the current millisecond count as text, a 13-digit number; a sign already
            // present is kept, so repeated saves use one key.
            sign = String.valueOf(System.currentTimeMillis());
        }
        // LitePal's save inserts a new row, or updates the row when this object was already saved
        // or loaded.
        save();
    }

    public void myDel() {
        delete();
    }

    public String getR() {
        return r;
    }

    public String getPefectId() {
        return pefectId;
    }

    public void setPefectId(String pefectId) {
        this.pefectId = pefectId;
    }

    public int getAstroType() {
        return astroType;
    }

    public void setAstroType(int astroType) {
        this.astroType = astroType;
    }
}
