/*
 * Bundles what a live-stream screen needs: title, start time, play address, status, cover,
 * notices, counts, video size and frame rate, and the channel, room, role, uid and token values
 * for a broadcast. Size, frame rate and orientation start at 360 by 640, 15 and 0, and those
 * values stand until their setters run. setCoverImage and setCover both write coverImage. Music is
 * set with setBgmList and read with getMusicFiles, while files starts as an empty list. All fields
 * are plain values with no checks between them.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LivePreEntity implements Serializable {//直播状态预览实体
    private String startTime;//开始时间
    private String title;
    private String playUrl;
    /**
     * status and duration start at 0 until the server values are set.
     */
    private int status = 0;
    private String description;
    private String coverImage;
    /**
     * Defaults give a portrait 360 by 640 frame, so a fresh object never reports a 0 size.
     */
    private int width = 360;
    private int height = 640;
    private int fps = 15;
    private int orientation = 0;
    private int duration = 0;
    private String notice;
    private int likeCount;//被多少人喜欢
    private int viewerCount;
    private int count;//送礼对象的用户 id

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Starts as an empty list, so getFiles is non-null unless setFiles is given null.
     */
    private List<FileWrap> files = new ArrayList<>();

    public List<FileWrap> getFiles() {
        return files;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDuration() {
        return duration;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFiles(List<FileWrap> files) {
        this.files = files;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the same field as setCover; whichever of the two runs last decides the cover.
     */
    public void setCoverImage(String imageUrl) {
        this.coverImage = imageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    private String anchorId;
    private String anchorUid;
    private int bitrate;
    private String channelId;
    private String channelKey;
    private String coverUrl;
    private int frameRate;
    private String hostUid;
    private String liveId;
    private int liveMode;
    private int liveType;
    private int mode;
    private int role;
    private String roomId;
    private String roomName;
    /**
     * uid is an int while anchorUid and hostUid are strings, so comparing them needs a conversion.
     */
    private int uid;
    private int userRole;
    /**
     * bgmList is the list getMusicFiles returns; it stays null until setBgmList.
     */
    private List<FileWrap> bgmList;
    private List<FileWrap> bgms;
    private int broadcasterUid;
    private String channel;
    private String channelNotice;
    private String channelViewerNotice;
    private int dimensionsX;
    private int dimensionsY;
    private String liveNotice;
    private int orientationMode;
    private String tips;
    private String token;
    private int videoHeight;
    private int videoWidth;

    public String getAnchorId() {
        return anchorId;
    }
    public String getAnchorUid() {
        return anchorUid;
    }
    public int getBitrate() {
        return bitrate;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getChannelKey() {
        return channelKey;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public int getFrameRate() {
        return frameRate;
    }
    public String getHostUid() {
        return hostUid;
    }
    public String getLiveId() {
        return liveId;
    }
    public int getLiveMode() {
        return liveMode;
    }
    public int getLiveType() {
        return liveType;
    }
    public int getMode() {
        return mode;
    }
    /**
     * Returns bgmList, which is null until setBgmList runs.
     */
    public List<FileWrap> getMusicFiles() {
        return bgmList;
    }
    public int getRole() {
        return role;
    }
    public String getRoomId() {
        return roomId;
    }
    public String getRoomName() {
        return roomName;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUserRole() {
        return userRole;
    }
    public void setBgmList(List<FileWrap> bgmList) {
        this.bgmList = bgmList;
    }
    public void setBgms(List<FileWrap> bgms) {
        this.bgms = bgms;
    }
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
    public void setBroadcasterUid(int broadcasterUid) {
        this.broadcasterUid = broadcasterUid;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    public void setChannelNotice(String channelNotice) {
        this.channelNotice = channelNotice;
    }
    public void setChannelViewerNotice(String channelViewerNotice) {
        this.channelViewerNotice = channelViewerNotice;
    }
    /**
     * A second writer of coverImage alongside setCoverImage; getCoverImage returns whichever was
     * set last.
     */
    public void setCover(String cover) {
        this.coverImage = cover;
    }
    public void setDimensionsX(int dimensionsX) {
        this.dimensionsX = dimensionsX;
    }
    public void setDimensionsY(int dimensionsY) {
        this.dimensionsY = dimensionsY;
    }
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }
    public void setLiveNotice(String liveNotice) {
        this.liveNotice = liveNotice;
    }
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }
    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }
    public void setRole(int role) {
        this.role = role;
    }
    public void setTips(String tips) {
        this.tips = tips;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
