/*
 * Serializable record of one user evaluation, with its text, image list and score, plus counters
 * for bad, medium, good and excellent ratings.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户评价
 */
public class EvaluteItem implements Serializable {
    
    /**
     * Fixed so that Java serialization keeps accepting instances written with this same value.
     */
    private static final long serialVersionUID = -1752668117670941671L;

    private int userId;
    private String content;
    private ArrayList<String> images;
    private int score;

    /**
     * The four rating counters start at 0, so an entry without counts reads as zero in every
     * bucket.
     */
    private int badCount = 0;
    private int mediumCount = 0;
    private int goodCount = 0;
    private int excellentCount = 0;

    public int getExcellentCount() {
        return excellentCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public int getGoodCount() {
        return goodCount;
    }
}
