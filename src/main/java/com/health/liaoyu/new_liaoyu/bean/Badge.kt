/*
 * Holds one nullable text content value as an immutable data class.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Badge (
    val content : String?
)
