/*
 * Pairs a module type with a sort order, both fixed at construction.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * One module of the home feed: its type and where it sorts. Two items are equal when their types
 * are, so an item of a type can be removed whatever its sort order.
 */
public class MovementItem implements Serializable {

    private final int type;
    private final int sortOrder;

    public MovementItem(int type, int sortOrder) {
        this.type = type;
        this.sortOrder = sortOrder;
    }

    public int getType() {
        return type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MovementItem && ((MovementItem) o).type == type;
    }

    /**
     * Returns type alone to match equals, so new MovementItem(3, 10) and new MovementItem(3, 20)
     * share a hash and a HashSet keeps only the first one added.
     */
    @Override
    public int hashCode() {
        return type;
    }
}
