/*
 * No-argument user view callback; invoking it has no effect.
 */
package com.health.liaoyu.new_liaoyu.live.activity

/**
 * 用户视图中的空回调。
 */
internal object UserViewNoopAction11 : () -> Unit {
    override fun invoke() {
    }
}
