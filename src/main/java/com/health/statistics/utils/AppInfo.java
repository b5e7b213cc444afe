/*
 * Exposes AppInfo's inherited static methods under this package; the private constructor forbids
 * instances.
 */
package com.health.statistics.utils;

/** The statistics module's {@link com.health.statistics.statistics.AppInfo}. */
public class AppInfo extends com.health.statistics.statistics.AppInfo {
    private AppInfo() {
    }
}
