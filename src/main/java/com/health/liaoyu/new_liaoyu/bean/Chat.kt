/*
 * Holds one nullable integer status as an immutable data class.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Chat(
    val status : Int?
)
