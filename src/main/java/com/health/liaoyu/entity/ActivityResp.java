/*
 * Response model that groups FindActivity lists under date-key strings.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityResp implements ApiModel {
    private HashMap<String, ArrayList<FindActivity>> activitiesByDate = new HashMap<>();


    /**
     * Returns null, not an empty list, for a date key that has no entry.
     */
    public ArrayList<FindActivity> getActivities(String dateKey) {
        return activitiesByDate.get(dateKey);
    }
}
