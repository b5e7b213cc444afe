/*
 * Carries a status that defaults to null and a msg that defaults to empty.
 */
package com.health.liaoyu.new_liaoyu.bean

data class TalentIsOpenVoiceBean(
    val status: Int? = null,
    val msg: String? = ""
)
