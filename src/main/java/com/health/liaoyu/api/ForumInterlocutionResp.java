package com.health.liaoyu.api;

import com.health.liaoyu.entity.QuestionEntity;

import java.util.ArrayList;

public class ForumInterlocutionResp implements ApiModel {
    /**
     * A separate count that is not derived from items.size().
     */
    private int total;
    private ArrayList<QuestionEntity> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public ArrayList<QuestionEntity> getItems() {
        return items;
    }

    /** Seconds until the list should be polled again (0 keeps the current interval). */
    private int interval;

    public int getInterval() {
        return interval;
    }
}
