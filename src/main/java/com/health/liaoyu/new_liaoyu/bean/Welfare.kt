/*
 * Holds a mutable isShow flag, two Int times defaulting to zero, and two required Im values.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Welfare(
    var isShow: Boolean = false,
    val time: Int = 0,
    val give_time: Int = 0,
    val name: String?,
    val uri: String?,
    val im: Im,
    val live: Im
)
