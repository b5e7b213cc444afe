/*
 * Pairs a nullable integer status with a nullable message string.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AskAuthBean(
    val status: Int?,
    val msg: String?
)
