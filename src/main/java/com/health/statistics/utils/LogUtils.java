/*
 * Exposes LogUtils's inherited static methods here; the private constructor forbids instances.
 */
package com.health.statistics.utils;

/** The statistics module's {@link com.health.statistics.log.LogUtils}. */
public class LogUtils extends com.health.statistics.log.LogUtils {
    private LogUtils() {
    }
}
