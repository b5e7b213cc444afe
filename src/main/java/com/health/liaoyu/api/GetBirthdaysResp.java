/*
 * Holds a person list, plus group and extra lists that start null.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Group;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

/*
 * 获取生日列表响应
 */
public class GetBirthdaysResp implements ApiModel {
    private ArrayList<Person> birthdays = new ArrayList<>();
    private ArrayList<Group> groups = null;
    private ArrayList<Object> extras = null;

    public ArrayList<Person> getBirthdays() {
        // Returns a fresh empty list in place of a null field, so callers never get null.
        if (birthdays == null) {
            return new ArrayList<>();
        }
        return birthdays;
    }
}
