/*
 * Holds movement configs, movements, tags, fixed modules, modules and titles, and defines equality
 * by the configs list alone. Configs, movements and tags start empty, while the other three start
 * null. getMovements and getMovementList return the same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MovementConfigEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MovementConfigResp implements ApiModel, Serializable {
    private ArrayList<MovementConfigEntity> configs = new ArrayList<>();
    private ArrayList<MovementConfigEntity> movements = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<MovementConfigEntity> getConfigs() {
        return configs;
    }

    public ArrayList<MovementConfigEntity> getMovements() {
        return movements;
    }

    /**
     * Two responses are equal when their configs lists have the same length and each pair at the
     * same position has matching sort order and duration; movements, tags and all other fields are
     * ignored. For example, configs [(1,30),(2,60)] equal [(1,30),(2,60)] but not [(2,60),(1,30)],
     * because element i is compared only with element i.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof MovementConfigResp)) {
            return false;
        }
        MovementConfigResp resp = (MovementConfigResp) o;
        if (getConfigs().size() != resp.getConfigs().size()) {
            return false;
        }
        for (int i = 0; i < getConfigs().size(); i++) {
            MovementConfigEntity entity1 = getConfigs().get(i);
            MovementConfigEntity entity2 = resp.getConfigs().get(i);
            if (entity1.getSortOrder() != entity2.getSortOrder()
                    || entity1.getDuration() != entity2.getDuration()) {
                return false;
            }
        }
        return true;
    }

    private ArrayList<MovementConfigEntity> fixedModules;
    private ArrayList<MovementConfigEntity> modules;
    private ArrayList<String> titles;

    public ArrayList<MovementConfigEntity> getFixedModules() {
        return fixedModules;
    }
    public ArrayList<MovementConfigEntity> getModules() {
        return modules;
    }
    public ArrayList<MovementConfigEntity> getMovementList() {
        return movements;
    }
    public ArrayList<String> getTitles() {
        return titles;
    }
}
