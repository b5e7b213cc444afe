/*
 * Holds one list of persons and returns that same list from both getters, so edits made through
 * either are shared.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class BirthBuddyResp implements ApiModel {
    private ArrayList<Person> buddies = new ArrayList<>();

    public ArrayList<Person> getBuddies() {
        return buddies;
    }

    public ArrayList<Person> getPersons() {
        return buddies;
    }
}
