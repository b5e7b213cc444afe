/*
 * Holds two distinct person maps keyed by long id, plus a text field. The persons map starts
 * empty, while personMap and data start null.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.HashMap;
import java.util.Map;

public class BrdbQueryResp implements ApiModel {
    private Map<Long, Person> persons = new HashMap<>();

    public Map<Long, Person> getPersons() {
        return persons;
    }

    private String data;
    private Map<Long, Person> personMap;

    public String getData() {
        return data;
    }
    public Map<Long, Person> getPersonMap() {
        return personMap;
    }
}
