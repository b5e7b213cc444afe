/*
 * Read-only score line with a name, a detail text and the score itself, which is kept as a String
 * rather than a number.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ScoreResult implements Serializable {

    private String detail;
    private String name;
    private String score;

    public String getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}
