/*
 * Ranks people first by index letter, with "#" after every other letter, then by name in plain
 * String order.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Person;

import java.util.Comparator;

/**
 * Orders contacts by index letter ("#" last), then by name.
 */
public class PersonComparator2 implements Comparator<Person> {

    @Override
    public int compare(Person a, Person b) {
        String la = a.getIndexLetter();
        String lb = b.getIndexLetter();
        if (!la.equals(lb)) {
            // For example, "B" against "#" gives -1, so B comes first. Two "#" letters are equal
            // and fall through to the name comparison.
            return "#".equals(la) ? 1 : "#".equals(lb) ? -1 : la.compareTo(lb);
        }
        return a.getName().compareTo(b.getName());
    }
}
