package com.health.liaoyu.new_liaoyu.bean

/**
 * Both fields are non-nullable Int values.
 */
data class SignBean(
    val status: Int,
    val yzh_sign: Int
)
