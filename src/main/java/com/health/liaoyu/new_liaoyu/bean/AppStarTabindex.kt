/*
 * Immutable pair of integers named assess and find, compared by value.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AppStarTabindex(
    val assess: Int,   // 评估
    val find: Int      //发现
)
