/*
 * Holds a list of mission entities, starting empty, which its getter returns directly.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MissionEntity;

import java.util.ArrayList;

public class MissionResp implements ApiModel {
    private ArrayList<MissionEntity> missions = new ArrayList<>();

    public ArrayList<MissionEntity> getMissions() {
        return missions;
    }
}
