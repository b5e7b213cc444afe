package com.health.statistics.common;

/** The statistics module's {@link com.health.statistics.statistics.AppInfo}, under the package some callers import. */
public class AppInfo extends com.health.statistics.statistics.AppInfo {
    private AppInfo() {
    }
}
