/** Stand-in for Huawei HMS push (not served; no HMS Core on this device): tracks the application the SDK works for. */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    /**
     * Only keeps the application; the real ActivityMgr also follows activity lifecycle callbacks
     * to know the current activity.
     */
    public void init(Application application) {
        this.application = application;
    }
}
