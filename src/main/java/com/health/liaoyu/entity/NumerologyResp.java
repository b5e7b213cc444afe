package com.health.liaoyu.entity;

import java.io.Serializable;

public class NumerologyResp implements Serializable {

    private String contactNumerology;
    private String impactDesc;
    private String impactInfo;
    private String relationDesc;
    private String relationInfo;
    private int score;
    private String userNumerology;

    public String getContactNumerology() {
        return contactNumerology;
    }

    public String getImpactDesc() {
        return impactDesc;
    }

    public String getImpactInfo() {
        return impactInfo;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public String getRelationInfo() {
        return relationInfo;
    }

    public int getScore() {
        return score;
    }

    public String getUserNumerology() {
        return userNumerology;
    }
}
