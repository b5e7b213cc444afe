/*
 * Carries a nullable Int status beside a msg string that is non-null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ReportBean(
    val status: Int?,
    val msg: String
)
