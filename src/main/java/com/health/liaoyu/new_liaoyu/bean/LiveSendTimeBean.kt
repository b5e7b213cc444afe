/*
 * Holds a user id, send time and changeable target name; Serializable.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

data class LiveSendTimeBean(
    val user_id: Int,
    val send_time: Int,
    var targetName: String,
) :Serializable
