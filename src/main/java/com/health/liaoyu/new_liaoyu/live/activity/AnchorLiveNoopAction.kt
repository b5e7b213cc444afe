/*
 * Fills a () -> Unit slot; invoking it has no effect.
 */
package com.health.liaoyu.new_liaoyu.live.activity

/**
 * 主播直播间的空回调。
 */
internal object AnchorLiveNoopAction : () -> Unit {
    override fun invoke() {
    }
}
