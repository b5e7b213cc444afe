/*
 * Fills an (Int?) -> Unit slot; the count, null or not, is discarded.
 */
package com.health.liaoyu.new_liaoyu.live.activity

/**
 * 主播直播间整数结果的空回调。
 */
internal object AnchorLiveCountHandler : (Int?) -> Unit {
    override fun invoke(countNum: Int?) {
    }
}
