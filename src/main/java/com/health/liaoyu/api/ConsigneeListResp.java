/*
 * Holds a list of consignee entities that starts empty; the getter returns the list itself, not a
 * copy.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ConsigneeEntity;

import java.util.ArrayList;

public class ConsigneeListResp implements ApiModel {
    private ArrayList<ConsigneeEntity> consignees = new ArrayList<>();

    public ArrayList<ConsigneeEntity> getConsignees() {
        return consignees;
    }
}
