/*
 * Wrapper response holding a list of RelationEntity entries.
 */
package com.health.liaoyu.api.parser;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class RelationsEntity implements ApiModel {

    /**
     * Initialised empty; getRelations returns the list itself, not a copy.
     */
    private ArrayList<RelationEntity> relations = new ArrayList<>();

    public ArrayList<RelationEntity> getRelations() {
        return relations;
    }
}
