/*
 * Holds one mark: an id, star, content, created_at, a reply text, a LiveUserBean and the is_hide,
 * priority and can_reply values, each with a plain getter and setter.
 */
package com.health.liaoyu.app.entity.response;

public class MarkBean {
    /**
     * id is an int here while ChatMarkEntity.Marks holds its markId as a String.
     */
    private int id;
    /**
     * Unlike ChatMarkEntity.Marks, where is_hide and priority start at -1, here both start at 0,
     * so an unset value can't be told apart from a 0 that was set.
     */
    private int is_hide;
    private String reply_content;
    private int star;
    private String created_at;
    private String content;
    private int priority;
    /**
     * can_reply is an int, not a boolean; nothing here checks it, and it is not tied to whether
     * reply_content is set.
     */
    private int can_reply;
    private LiveUserBean liveUserBean;

    public int getCan_reply() {
        return can_reply;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public LiveUserBean getLiveUserBean() {
        return liveUserBean;
    }

    public int getPriority() {
        return priority;
    }

    public String getReply_content() {
        return reply_content;
    }

    public int getStar() {
        return star;
    }

    public void setCan_reply(int can_reply) {
        this.can_reply = can_reply;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public void setLiveUserBean(LiveUserBean liveUserBean) {
        this.liveUserBean = liveUserBean;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
