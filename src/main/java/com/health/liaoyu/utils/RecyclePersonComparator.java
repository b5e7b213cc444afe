/*
 * Sorts by recent-days bucket ascending and, within a bucket, by update time descending. For
 * example, buckets 1 and 3 put the 1 first, and equal buckets with times 200 and 100 put 200
 * first.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Person;

import java.util.Comparator;

/**
 * Orders deleted people by how recently they were deleted (recent-days bucket, then time).
 */
public class RecyclePersonComparator implements Comparator<Person> {

    @Override
    public int compare(Person a, Person b) {
        if (a.getRecentDays() != b.getRecentDays()) {
            return Integer.compare(a.getRecentDays(), b.getRecentDays());
        }
        return Long.compare(b.getUpdateTime(), a.getUpdateTime());
    }
}
