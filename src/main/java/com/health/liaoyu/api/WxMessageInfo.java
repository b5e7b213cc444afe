/*
 * Pairs a Person with an int type, readable only through its two getters.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

public class WxMessageInfo implements ApiModel {

    private Person person;
    private int type;

    public Person getPerson() {
        return person;
    }

    public int getType() {
        return type;
    }
}
