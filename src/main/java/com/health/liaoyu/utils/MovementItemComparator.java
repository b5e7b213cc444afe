/*
 * Compares two modules by sort order with Integer.compare, which cannot overflow the way
 * subtraction could, and returns 0 for equal orders.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.MovementItem;

import java.util.Comparator;

/** Orders the home feed's modules by their sort order, lowest first. */
public class MovementItemComparator implements Comparator<MovementItem> {

    @Override
    public int compare(MovementItem a, MovementItem b) {
        return Integer.compare(a.getSortOrder(), b.getSortOrder());
    }
}
