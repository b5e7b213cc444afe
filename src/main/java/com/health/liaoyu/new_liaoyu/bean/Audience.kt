/*
 * Describes a person with optional avatar, name and ids; is_vip stays mutable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Audience(
    val avatar: String?,
    val identifier: Int?,
    val name: String?,
    val uid: Int?,
    var is_vip: Int,
)
