/*
 * Describes one uploaded image: its pixel size, name, orientation, storage path and url, along
 * with text fields read back with it. Getters and setters are uneven, so orientation, tid,
 * position and relativeImg can be set but never read through this class.
 */
package com.health.liaoyu.api;


public class QiniuUploadResp implements ApiModel {

    /**
     * canDel starts true, and width and height stay 0 until they are set.
     */
    private boolean canDel = true;
    private int height;
    private String name;
    private String orientation;
    private String path;
    private String positionAsk;
    private String explain;
    /**
     * keywords is never initialised here, so getKeywords can return null.
     */
    private java.util.ArrayList<String> keywords;
    private String url;
    private int width;

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPositionAsk() {
        return positionAsk;
    }

    public String getExplain() {
        return explain;
    }

    public java.util.ArrayList<String> getKeywords() {
        return keywords;
    }

    public String getUrl() {
        return url;
    }

    /**
     * setUrl and setPath are independent, and nothing keeps url and path in step.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private String tid;
    private int position;
    private String relativeImg;

    public String getPath() {
        return path;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRelativeImg(String relativeImg) {
        this.relativeImg = relativeImg;
    }
}
