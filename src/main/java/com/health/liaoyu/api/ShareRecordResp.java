package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class ShareRecordResp implements ApiModel {

    private ArrayList<Person> sharers;
    
    /**
     * Created here, so getSharers() on a new instance is an empty list.
     */
    public ShareRecordResp() {
        sharers = new ArrayList<Person>();
    }

    public ArrayList<Person> getSharers() {
        return sharers;
    }

    private String list;
    private String persons;

    public String getList() {
        return list;
    }
    public String getPersons() {
        return persons;
    }
}
