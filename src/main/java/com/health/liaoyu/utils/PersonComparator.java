/*
 * Picks an order once, from the type given to the constructor. Type 2 uses PersonComparator3, and
 * any other value, 0 included, uses PinyinComparator; compare only delegates.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Person;

import java.util.Comparator;

/**
 * Orders people as the birthday lists do: type 1 by pinyin initial, 2 by countdown.
 */
public class PersonComparator implements Comparator<Person> {

    private final Comparator<Person> order;

    public PersonComparator(int type) {
        order = type == 2 ? new PersonComparator3() : new PinyinComparator();
    }

    @Override
    public int compare(Person a, Person b) {
        return order.compare(a, b);
    }
}
