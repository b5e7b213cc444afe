/*
 * Accepts a nullable count from the user view and discards it.
 */
package com.health.liaoyu.new_liaoyu.live.activity

/**
 * 用户视图中整数结果的空回调。
 */
internal object UserViewCountHandler : (Int?) -> Unit {
    override fun invoke(count: Int?) {
    }
}
