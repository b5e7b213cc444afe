/*
 * Holds one profile photo address, which may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserProFilePhoto(
    val url: String?
)
