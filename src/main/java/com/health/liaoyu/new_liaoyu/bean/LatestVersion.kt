/*
 * Holds three integer values: status, use_voip and live_status.
 */
package com.health.liaoyu.new_liaoyu.bean

data class LatestVersion(val status: Int,val use_voip:Int,val live_status:Int)
