/*
 * A Serializable record of nickname, accid, avatar, toToken and tip strings, so the whole record
 * can go through Java serialization; is_vip defaults to 0 when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

data class CalledVoiceBean(
    val nickname: String?,
    val accid: String?,
    val avatar: String?,
    val toToken: String?,
    val to_tips_arr: List<String>?,
    val is_vip:Int=0,
) : Serializable
