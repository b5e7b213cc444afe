/*
 * Serializable holder of three boolean flags, value, canIntercept and interrupt, each read through
 * its own getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class BooleanHolder implements Serializable {

    public BooleanHolder() {
        this(false);
    }

    public BooleanHolder(boolean value) {
    }

    public void setValue(boolean value) {
    }

    private boolean value;
    private boolean canIntercept;
    private boolean interrupt;

    public boolean getValue() {
        return value;
    }
    public boolean isCanIntercept() {
        return canIntercept;
    }
    public boolean isInterrupt() {
        return interrupt;
    }
}
