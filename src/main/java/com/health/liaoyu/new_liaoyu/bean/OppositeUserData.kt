/*
 * One named value with its unit; count is a mutable, nullable Float.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OppositeUserData(
    var count: Float?,
    val name: String?,
    val unit: String?
)
