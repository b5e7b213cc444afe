/*
 * Wraps the list of UserNickNameItem entries returned for nickname lookups.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserNickNameBean(
        val items: List<UserNickNameItem>
)
