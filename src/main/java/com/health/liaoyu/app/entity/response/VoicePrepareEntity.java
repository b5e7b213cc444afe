/*
 * Voice-session preparation data: title, subtitle and notice text, channel name, token, stream
 * URL, app id, status, duration, mode, a callback URL and a list of VoiceConnectedEntity.Config
 * entries. Each field is plain state set and read through accessors, with no validation or derived
 * values. title, subtitle and notice start as empty strings and status at 0, while channelName,
 * token, streamUrl, appId, callbackUrl and configs start null. No serialVersionUID is declared, so
 * the runtime derives one from the class structure.
 */
package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.app.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoicePrepareEntity implements BaseEntity, Serializable {

    private String title = "";
    private String subtitle = "";
    private String channelName;
    private String token;
    private String streamUrl;
    private String appId;
    private int status = 0;
    private int duration;
    private String notice = "";
    private String callbackUrl;
    private int mode;
    /**
     * Not initialised, so getConfigs returns null until setConfigs runs; the setter stores the
     * caller's list, not a copy, and its Config elements must be Serializable for the entity to
     * serialize.
     */
    private ArrayList<VoiceConnectedEntity.Config> configs;

    /**
     * channelName and callbackUrl have setters but no getters in this class.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public ArrayList<VoiceConnectedEntity.Config> getConfigs() {
        return configs;
    }

    public void setConfigs(ArrayList<VoiceConnectedEntity.Config> configs) {
        this.configs = configs;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
