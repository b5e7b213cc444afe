package com.health.liaoyu.onelogin;

/**
 * Holds which one-tap login page mode the start screens chose before building OneLoginHelper2.
 */
public class OneLoginManager {

    private static final OneLoginManager INSTANCE = new OneLoginManager();

    private int mode;

    public static OneLoginManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
