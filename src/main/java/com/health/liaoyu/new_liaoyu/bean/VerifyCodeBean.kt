/*
 * Wraps a single ticket string in an immutable data class.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VerifyCodeBean(
    val ticket: String
)
