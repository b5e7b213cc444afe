/*
 * Immutable triple fixed by the constructor: a view id, an int type and an untyped value. Readers
 * must cast the value according to the type.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * One binding of a CommonDialog: the view id, what to do with it (the type) and the value.
 */
public class DialogItem implements Serializable {

    private final int id;
    private final int type;
    private final Object value;

    public DialogItem(int id, int type, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
