/*
 * Holds one entry of a live list: tags, a LiveUserBean, channel, keyword, cover and uri strings,
 * and type, uid, watch_number and is_chatting ints. Each accessor stores or returns its field as
 * given; no value is computed or checked.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class LiveListBean {
    private ArrayList<String> tag;
    /**
     * The field is named user while its accessors are getLiveUserBean and setLiveUserBean, so
     * anything that reads or writes by field name sees user.
     */
    private LiveUserBean user;
    private String channel;
    private String keyword;
    private String cover;
    private String uri;
    /**
     * type and is_chatting are ints, not enums or booleans; no code here limits them to a set of
     * values.
     */
    private int type;
    private int uid;
    /**
     * watch_number is stored as given with no lower bound, and uid is an int here while
     * MasterOrderResp keeps uid as a String.
     */
    private int watch_number;
    private int is_chatting;

    public String getChannel() {
        return channel;
    }

    public String getCover() {
        return cover;
    }

    public int getIs_chatting() {
        return is_chatting;
    }

    public String getKeyword() {
        return keyword;
    }

    public LiveUserBean getLiveUserBean() {
        return user;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }

    public int getWatch_number() {
        return watch_number;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIs_chatting(int is_chatting) {
        this.is_chatting = is_chatting;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLiveUserBean(LiveUserBean liveUserBean) {
        this.user = liveUserBean;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWatch_number(int watch_number) {
        this.watch_number = watch_number;
    }
}
