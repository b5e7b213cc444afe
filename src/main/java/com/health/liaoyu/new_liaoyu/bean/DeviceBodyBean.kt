/*
 * Carries device, channel and app identifiers in one record; only material and apps_flyer_id
 * accept null, and only material can be omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class DeviceBodyBean(
    val udid: String,
    val chnid: Int,
    val device_token: String,
    val os_version: String,
    val brand: String,
    val model: String,
    val android_id: String,
    val material: String?="",
    val app_ver: Int,
    val oaid: String,
    val apps_flyer_id:String?
)
