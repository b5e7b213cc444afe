/*
 * Holds basic profile fields; Java callers see the is_vip function as vipFlag.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OppositeUserUser(
    val avatar: String?,
    val id: Int?,
    val nickname: String?,
    val is_vip:Int = 0
) {
    @JvmName("vipFlag")
    fun is_vip(): Int = is_vip
}
