/*
 * Three non-null string fields, user_id, status and r, with no defaults.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VoiceChannelBody(
    val user_id: String,
    val status: String,
    val r: String
)
