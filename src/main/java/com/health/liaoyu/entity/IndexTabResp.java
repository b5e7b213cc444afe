/*
 * API response that holds exactly five tab entries in fixed slots, from first to fifth; each
 * getter returns its slot as stored, with no ordering or checks applied here.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class IndexTabResp implements ApiModel {

    private IndexTabEntity firstTab;
    private IndexTabEntity secondTab;
    private IndexTabEntity thirdTab;
    private IndexTabEntity fourthTab;
    private IndexTabEntity fifthTab;

    public IndexTabEntity getFirstTab() {
        return firstTab;
    }

    public IndexTabEntity getSecondTab() {
        return secondTab;
    }

    public IndexTabEntity getThirdTab() {
        return thirdTab;
    }

    public IndexTabEntity getFourthTab() {
        return fourthTab;
    }

    public IndexTabEntity getFifthTab() {
        return fifthTab;
    }
}
