/*
 * Read-only record of one past session; chargeDuration comes from the key charge_duration, the
 * other fields from keys matching their names, and nothing here sets them.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A past chat session: the other user, a subtitle, the length and charged length (seconds), the
 * remark, whether it was evaluated and the page of its record.
 */
public class HistoryItem implements Serializable {

    private String id;
    private LiveUserBean user;
    private String subtitle;
    private int duration;
    @SerializedName("charge_duration")
    private int chargeDuration;
    private String remark;
    /**
     * A primitive boolean, so a missing key reads as not evaluated.
     */
    private boolean evaluated;
    private String url;

    public String getId() {
        return id;
    }

    public LiveUserBean getUser() {
        return user;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDuration() {
        return duration;
    }

    public int getChargeDuration() {
        return chargeDuration;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public String getUrl() {
        return url;
    }
}
