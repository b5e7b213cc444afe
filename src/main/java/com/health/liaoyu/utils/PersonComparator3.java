/*
 * Sorts by sort key, smaller first. Within one key it sorts by days left, so 3 days comes before
 * 10.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Person;

import java.util.Comparator;

/**
 * Orders people by countdown group (sort key), then by the days left to their birthday.
 */
public class PersonComparator3 implements Comparator<Person> {

    @Override
    public int compare(Person a, Person b) {
        if (a.getSortKey() != b.getSortKey()) {
            return a.getSortKey() < b.getSortKey() ? -1 : 1;
        }
        return Integer.compare(a.getDaysLeft(), b.getDaysLeft());
    }
}
