/*
 * Holds a required non-null message and a status that defaults to 1.
 */
package com.health.liaoyu.new_liaoyu.bean

data class FocusBean(
    val status: Int = 1,
    val msg: String
)
