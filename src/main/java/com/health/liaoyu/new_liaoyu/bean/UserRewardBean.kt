package com.health.liaoyu.new_liaoyu.bean

/**
 * 可领取的福利
 */
data class UserRewardBean(
        val welfare: Welfare?
)
