/*
 * Records view count, comment id and creation text; audio_mins defaults to zero.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Audio(
    val audio_mins: Int = 0,
    val cnt_view: Int,
    val comment_id: String,
    val created_at: String
)
