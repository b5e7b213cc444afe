/*
 * Wraps a nullable ArrayList of SettingBean, so a missing list stays null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class SettingListBean(
    val items: ArrayList<SettingBean>?
)
