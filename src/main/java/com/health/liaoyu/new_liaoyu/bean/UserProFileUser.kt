/*
 * Holds a user's avatar, nickname, id and a VIP flag that defaults to 0.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserProFileUser(
    val avatar: String?,
    val nickname: String?,
    val user_id: Int?,
    val is_vip: Int = 0
) {
    /**
     * Java callers see this accessor as vipFlag(); it returns the stored flag unchanged.
     */
    @JvmName("vipFlag")
    fun is_vip(): Int = is_vip
}
