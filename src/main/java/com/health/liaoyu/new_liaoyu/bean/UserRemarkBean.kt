package com.health.liaoyu.new_liaoyu.bean

/**
 * 用户备注
 */
data class UserRemarkBean(
    val remark:String?
)
