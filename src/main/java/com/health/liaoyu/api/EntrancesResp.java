/*
 * Holds a list of entrance items, starting empty, which its getter returns directly.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class EntrancesResp implements ApiModel {
    private ArrayList<EntranceItem> entrances = new ArrayList<>();

    public ArrayList<EntranceItem> getEntrances() {
        return entrances;
    }
}
