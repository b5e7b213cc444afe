/*
 * Holds one user's user_id, nickname and accid, all of them nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserNickNameItem(
        val user_id:Int?,
        val nickname:String?,
        val accid:String?,
)
