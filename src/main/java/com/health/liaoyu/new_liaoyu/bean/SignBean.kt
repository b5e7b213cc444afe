package com.health.liaoyu.new_liaoyu.bean

/**
 * status and yzh_sign are non-nullable Int values; msg and url (the signing page) may be absent.
 */
data class SignBean(
    val status: Int,
    val yzh_sign: Int,
    val msg: String? = null,
    val url: String? = null
)
