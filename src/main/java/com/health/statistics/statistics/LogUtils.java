package com.health.statistics.statistics;

/** The statistics module's {@link com.health.statistics.log.LogUtils}, under the package some callers import. */
public class LogUtils extends com.health.statistics.log.LogUtils {
    private LogUtils() {
    }
}
