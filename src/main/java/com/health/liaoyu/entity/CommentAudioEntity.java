/*
 * Describes one audio clip attached to a comment: its address, duration as raw and display text,
 * play count, the player's state for it (play state, list position, progress) and flags for
 * payment, playback and visibility. Every field starts at the Java default until its setter runs.
 * The two setProgress overloads let callers pass a float or an int.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * 评论音频Entity
 */
public class CommentAudioEntity implements Serializable {

    /**
     * Duration and play count are held as text, so callers parse them when they need numbers.
     */
    private String duration;
    private String durationText;
    private String id;
    private String playCount;
    private int playState;
    private int position;
    private float progress;
    private int state;
    private String url;
    private boolean needPay;
    private boolean paid;
    private boolean played;
    private boolean isPublic;
    private boolean visible;

    public String getDuration() {
        return duration;
    }
    public String getDurationText() {
        return durationText;
    }
    public String getId() {
        return id;
    }
    public String getPlayCount() {
        return playCount;
    }
    public int getPlayState() {
        return playState;
    }
    public int getPosition() {
        return position;
    }
    public float getProgress() {
        return progress;
    }
    public int getState() {
        return state;
    }
    public String getUrl() {
        return url;
    }
    public boolean isNeedPay() {
        return needPay;
    }
    public boolean isPaid() {
        return paid;
    }
    public boolean isPlayed() {
        return played;
    }
    public boolean isPublic() {
        return isPublic;
    }
    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }
    public void setPlayState(int playState) {
        this.playState = playState;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setProgress(float progress) {
        this.progress = progress;
    }
    /**
     * The int is widened to float, e.g. 50 is stored as 50.0f, so getProgress returns the same
     * type either way.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
