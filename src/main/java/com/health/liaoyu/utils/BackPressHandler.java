package com.health.liaoyu.utils;

/**
 * A fragment that can take the back key before its activity does.
 */
public interface BackPressHandler {

    /**
     * True when the back press was handled here.
     */
    boolean onBackPressed();
}
