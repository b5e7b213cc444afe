/*
 * Groups an optional button, a known text and a tips user, all nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class VoiceTipsBean(
    val button: Button?,
    val known: String?,
    val user: VoiceTipsUserBean?
)
