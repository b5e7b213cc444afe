/*
 * Holds what the app reads at start: a notice, a config object, an enabled flag and a reminder
 * flag. Each is exposed by a plain getter, with no defaults beyond Java's null and false.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AppStartConfig;
import com.health.liaoyu.entity.AppStartNotice;

public class AppStartResp implements ApiModel {
    private AppStartNotice notice;
    private AppStartConfig config;
    private boolean enabled;

    public AppStartNotice getNotice() {
        return notice;
    }

    public AppStartConfig getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean showReminder;

    /** Whether the server asks to offer the reminder settings at start. */
    public boolean shouldShowReminder() {
        return showReminder;
    }
}
