/*
 * Fills a (LiveMsgBean) -> Unit slot; each message passed in is ignored.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean

/**
 * 主播直播间消息的空回调。
 */
internal object AnchorLiveMsgHandler : (LiveMsgBean) -> Unit {
    override fun invoke(liveMsg: LiveMsgBean) {
    }
}
