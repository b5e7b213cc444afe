package com.health.liaoyu.entity;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionExtra implements Serializable {

    private ArrayList<PromotionItem> gifts = new ArrayList<>();
    private JSONArray groupTips;
    private String text;
    private String timeText;

    public ArrayList<PromotionItem> getGifts() {
        return gifts;
    }

    public JSONArray getGroupTips() {
        return groupTips;
    }

    public void setGroupTips(JSONArray groupTips) {
        this.groupTips = groupTips;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
}
