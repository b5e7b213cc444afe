/*
 * Same shape as ReportBean, except msg is nullable as well as status.
 */
package com.health.liaoyu.new_liaoyu.bean

data class SetBlackUserBean(
    val status: Int?,
    val msg: String?
)
