/*
 * Holds title, uri and sub_title, each nullable; SettingListBean keeps a list of these.
 */
package com.health.liaoyu.new_liaoyu.bean

data class SettingBean(
    val title: String?,
    val uri: String?,
    val sub_title: String?,
)
