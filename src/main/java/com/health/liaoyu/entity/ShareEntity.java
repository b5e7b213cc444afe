/*
 * Carries the content of one share: text such as title, summary and description, image sources as
 * a picture, local path or URL, and link, QR code and mini-program targets. getImageFile turns the
 * stored image path into a File, and getShareUrl derives the link to share by adding the channel
 * as a query parameter.
 */
package com.health.liaoyu.entity;

import java.io.File;
import java.io.Serializable;

public class ShareEntity implements Serializable {

    private String channels;
    private String desc;
    private String image;
    private String imageUrl;
    private String picUrl;
    private String platform;
    private String shareId;
    private String sharePath;
    private String summary;
    private String text;
    private String thumbUrl;
    private String title;
    private String url;
    private String content;
    private String description;
    private int iconRes;
    /**
     * Read only through getImageFile.
     */
    private String imagePath;
    private String key;
    private String localPath;
    private String miniProgramPath;
    private String miniProgramUserName;
    private String path;
    private String qrCode;
    private String qrCodeBgUrl;
    private String source;
    private String targetUrl;
    private String type;
    private String userName;
    private String webpageUrl;

    public String getChannels() {
        return channels;
    }
    public String getDesc() {
        return desc;
    }
    public String getImage() {
        return image;
    }
    /** The picture saved for sharing, set through setImagePath. */
    public File getImageFile() {
        // null when no path was set; new File only wraps the path and does not check that the file
        // exists.
        return imagePath == null ? null : new File(imagePath);
    }
    public String getLocalPath() {
        return localPath;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public String getPlatform() {
        return platform;
    }
    public String getShareId() {
        return shareId;
    }
    public String getSharePath() {
        return sharePath;
    }
    public String getSummary() {
        return summary;
    }
    public String getText() {
        return text;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public String getTitle() {
        return title;
    }
    public String getUrl() {
        return url;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setQrCodeBgUrl(String qrCodeBgUrl) {
        this.qrCodeBgUrl = qrCodeBgUrl;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /** The link to share, marked with the channel it goes to. */
    public String getShareUrl(String channel) {
        // An unset or empty url gives "", so no bare "?channel=" link is built.
        if (url == null || url.isEmpty()) {
            return "";
        }
        // For example "a?b=1" with channel "x" gives "a?b=1&channel=x", and "a" gives
        // "a?channel=x"; the channel is appended as given, without URL encoding.
        return url + (url.contains("?") ? "&" : "?") + "channel=" + channel;
    }
}
