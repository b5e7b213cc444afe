/*
 * Wraps one non-null DeviceBodyBean under a single data property.
 */
package com.health.liaoyu.new_liaoyu.bean

data class DeviceBody(
    val data: DeviceBodyBean
)
