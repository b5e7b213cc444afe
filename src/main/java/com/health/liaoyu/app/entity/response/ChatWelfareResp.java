/*
 * Holds two int amounts, time and give_time, and a flag isShow, each stored and returned
 * unchanged.
 */
package com.health.liaoyu.app.entity.response;

public class ChatWelfareResp {
    private int time;
    private int give_time;
    /**
     * The boolean field is named isShow while its accessors are isShow() and setShow, so anything
     * that reads by field name sees isShow.
     */
    private boolean isShow;

    public int getGive_time() {
        return give_time;
    }

    public int getTime() {
        return time;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setGive_time(int give_time) {
        this.give_time = give_time;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
