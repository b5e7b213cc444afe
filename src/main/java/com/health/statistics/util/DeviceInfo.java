/*
 * The inherited get still returns the base DeviceInfo; this type cannot be instantiated.
 */
package com.health.statistics.util;

/** The statistics module's {@link com.health.statistics.entity.DeviceInfo}. */
public class DeviceInfo extends com.health.statistics.entity.DeviceInfo {
    private DeviceInfo() {
    }
}
