/*
 * Holds a list of Person sharers created empty by the constructor. getSharers, getList and
 * getPersons all return the same list object, so a change through one is visible through the
 * others.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class ShareRecordResp implements ApiModel {

    private ArrayList<Person> sharers;
    
    public ShareRecordResp() {
        sharers = new ArrayList<Person>();
    }

    public ArrayList<Person> getSharers() {
        return sharers;
    }

    public ArrayList<Person> getList() {
        return sharers;
    }

    public ArrayList<Person> getPersons() {
        return sharers;
    }
}
