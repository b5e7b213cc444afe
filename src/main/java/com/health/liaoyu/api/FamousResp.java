/*
 * Holds one list of famous people, which starts null; both getters return that same reference,
 * null included.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.FamousMan;

import java.util.ArrayList;

public class FamousResp implements ApiModel {
    private ArrayList<FamousMan> famousMen;

    public ArrayList<FamousMan> getFamousMen() {
        return famousMen;
    }

    public ArrayList<FamousMan> getList() {
        return famousMen;
    }
}
