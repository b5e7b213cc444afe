/*
 * Omitting status or msg yields 1 and an empty string; ask_id and uri must be passed.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TalentGrabTopicBean(
    val status: Int? = 1,
    val msg: String? = "",
    val ask_id: String?,
    val uri: String?
)
