/*
 * Plain holder of one history entry: a channel, two length ints, a finish time, tips, a uri, a
 * LiveUserBean and a button bean, each with a getter and a setter that store and return values
 * unchanged.
 */
package com.health.liaoyu.app.entity.response;

/**
 * 陪伴历史记录
 */
public class AccompanyHistoryEntity {

    /**
     * The field is named button while its accessors are getAppButtonLiveBean and
     * setAppButtonLiveBean, so anything that reads or writes by field name sees button.
     */
    private AppButtonLiveBean button;
    private String channel;
    /**
     * charge_time_length and time_length are separate ints; no code here relates them or checks
     * their sign, so any int, negatives included, is kept.
     */
    private int charge_time_length;
    /**
     * finished_at is kept as the raw string it was given; nothing parses it or checks its format.
     */
    private String finished_at;
    private int time_length;
    private String tips;
    private String uri;
    private LiveUserBean user;

    public AppButtonLiveBean getAppButtonLiveBean() {
        return button;
    }

    public String getChannel() {
        return channel;
    }

    public int getCharge_time_length() {
        return charge_time_length;
    }

    public String getFinished_at() {
        return finished_at;
    }

    public int getTime_length() {
        return time_length;
    }

    public String getTips() {
        return tips;
    }

    public String getUri() {
        return uri;
    }

    public LiveUserBean getUser() {
        return user;
    }

    public void setAppButtonLiveBean(AppButtonLiveBean button) {
        this.button = button;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCharge_time_length(int charge_time_length) {
        this.charge_time_length = charge_time_length;
    }

    public void setFinished_at(String finished_at) {
        this.finished_at = finished_at;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUser(LiveUserBean user) {
        this.user = user;
    }
}
