/*
 * Bundles one dice entry's type, count, title, description and image URL with an upload result and
 * a list of photo URLs. The photo list starts as an empty ArrayList, so getPhotoUrls returns a
 * list ready for add until setPhotoUrls replaces it.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 骰子详情
 */
public class DiceDetailEntity implements Serializable {

    private int diceType;
    private String diceTitle;
    private String diceDescription;
    private String diceImageUrl;
    private int diceCount;
    private QiniuUploadResp uploadResult;
    /**
     * Initialized here so callers can append without checking for null first; a later setPhotoUrls
     * call can still store null.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    public int getDiceType() {
        return diceType;
    }

    public void setDiceType(int diceType) {
        this.diceType = diceType;
    }

    public void setDiceCount(int diceCount) {
        this.diceCount = diceCount;
    }

    public String getDiceTitle() {
        return diceTitle;
    }

    public void setDiceTitle(String diceTitle) {
        this.diceTitle = diceTitle;
    }

    public String getDiceDescription() {
        return diceDescription;
    }

    public void setDiceDescription(String diceDescription) {
        this.diceDescription = diceDescription;
    }

    public String getDiceImageUrl() {
        return diceImageUrl;
    }

    public void setDiceImageUrl(String diceImageUrl) {
        this.diceImageUrl = diceImageUrl;
    }

    public QiniuUploadResp getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(QiniuUploadResp uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it also change this entity.
     */
    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }
}
