/*
 * Holds a list of RelationGroup labels created empty; getLabels and getGroups return the same list
 * object.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class RelationLabels implements ApiModel {
    ArrayList<RelationGroup> labels = new ArrayList<RelationGroup>();
    public RelationLabels() {
    }
    public ArrayList<RelationGroup> getLabels(){
        return labels;
    }

    public ArrayList<RelationGroup> getGroups() {
        return labels;
    }
}
