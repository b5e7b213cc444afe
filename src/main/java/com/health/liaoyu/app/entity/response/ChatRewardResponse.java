/*
 * Maps three second counts from snake_case keys and answers two yes/no questions from them.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Free call time the user has: free seconds of a first call, seconds given as a gift and the
 * welfare time of new users (all in seconds).
 */
public class ChatRewardResponse implements Serializable {

    @SerializedName("free_seconds")
    private int freeSeconds;
    @SerializedName("gift_seconds")
    private int giftSeconds;
    @SerializedName("welfare_time")
    private int welfareTime;

    public int getFreeSeconds() {
        return freeSeconds;
    }

    public int getGiftSeconds() {
        return giftSeconds;
    }

    public int getWelfareTime() {
        return welfareTime;
    }

    /**
     * Welfare time is left out: a user with free 0, gift 0 and welfare 60 gets false here but true
     * from hasWelfare().
     */
    public boolean hasReward() {
        return freeSeconds > 0 || giftSeconds > 0;
    }

    public boolean hasWelfare() {
        return welfareTime > 0;
    }
}
