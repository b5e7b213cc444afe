/*
 * Sorts by sort key, smaller first, then by index letter. Only when both are equal does it compare
 * the names' pinyin from PinyinUtils.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Person;

import java.util.Comparator;

/**
 * Orders people by initial letter ("#" last), then by pinyin.
 */
public class PinyinComparator implements Comparator<Person> {

    @Override
    public int compare(Person a, Person b) {
        if (a.getSortKey() != b.getSortKey()) {
            return a.getSortKey() < b.getSortKey() ? -1 : 1;
        }
        // The pinyin of both names is worked out again on every comparison that reaches this step.
        return a.getIndexLetter().compareTo(b.getIndexLetter()) != 0
                ? a.getIndexLetter().compareTo(b.getIndexLetter())
                : PinyinUtils.toPinyin(a.getName()).compareTo(PinyinUtils.toPinyin(b.getName()));
    }
}
