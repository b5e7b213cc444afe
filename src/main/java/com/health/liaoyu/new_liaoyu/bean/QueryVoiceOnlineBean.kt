/*
 * Holds two nullable integer counts and implements Serializable, so the whole object can be
 * serialized.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

data class QueryVoiceOnlineBean(
    val peer_time: Int?,
    val times: Int?,
) : Serializable
