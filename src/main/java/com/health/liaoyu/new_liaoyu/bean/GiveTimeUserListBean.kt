/*
 * Wraps GiveTimeUserListItem entries; surplus_give_time is nullable and defaults to 0 when not
 * passed.
 */
package com.health.liaoyu.new_liaoyu.bean

data class GiveTimeUserListBean(val items: List<GiveTimeUserListItem>, val surplus_give_time: Int? = 0)
