/*
 * Immutable data class pairing a version code and day time with two popup counts, where
 * cumulative_popup_frequency is 0 when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UpgradeTipNumBean(val version_code:Int,val dayTime:Long,val popup_frequency:Int,val cumulative_popup_frequency:Int = 0)
