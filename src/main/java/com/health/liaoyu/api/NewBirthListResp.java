/*
 * Holds a list of birth messages that starts null and is returned unchanged.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BirthMessage;

import java.util.ArrayList;

public class NewBirthListResp implements ApiModel {
    private ArrayList<BirthMessage> births;

    public ArrayList<BirthMessage> getBirths() {
        return births;
    }
}
