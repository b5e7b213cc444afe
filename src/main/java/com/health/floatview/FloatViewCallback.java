/*
 * Lets an implementer write only onDenied: onGranted forwards to onOpened, which does nothing
 * unless it is overridden.
 */
package com.health.floatview;

/**
 * The answer to a request for the floating window: granted (the window may be shown; by default
 * this is the "opened" step) or denied.
 */
public interface FloatViewCallback {
    default void onGranted() {
        onOpened();
    }

    default void onOpened() {
    }

    void onDenied();
}
