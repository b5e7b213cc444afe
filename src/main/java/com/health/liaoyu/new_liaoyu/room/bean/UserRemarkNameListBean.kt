/*
 * Wraps remark-name rows with an Int last_update_nickname_time.
 */
package com.health.liaoyu.new_liaoyu.room.bean

data class UserRemarkNameListBean(val items: List<UserRemarkNameBean>, val last_update_nickname_time: Int)
