/*
 * Holds chat-welfare results: a rewarded flag, a count, a number of free seconds and a welfare
 * flag, each exposed read-only.
 */
package com.health.liaoyu.api;

public class ChatWelfareResp implements ApiModel {
    private boolean rewarded;
    private int count;

    public boolean isRewarded() {
        return rewarded;
    }

    public int getCount() {
        return count;
    }

    private int freeSeconds;
    private boolean welfare;

    public int getFreeSeconds() {
        return freeSeconds;
    }
    public boolean hasWelfare() {
        return welfare;
    }
}
