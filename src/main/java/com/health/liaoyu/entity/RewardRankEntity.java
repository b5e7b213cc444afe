/*
 * Reward ranking holding a total and a list of names, with the label defaulting to "" and the
 * names to an empty list.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardRankEntity implements ApiModel, Serializable {

    private String label = "";
    private int total;
    private List<String> names = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<String> getNames() {
        return names;
    }
}
