/*
 * Refreshes the activity's message list only when a callback value matches this message's
 * targetUid.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean

/**
 * 回调值与消息的 targetUid 相同时刷新消息列表。
 */
internal class RefreshMsgListOnTargetAction(
    private val bean: LiveMsgBean,
    private val activity: NewLiveActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The comparison uses equals, so type must match as well as value; for example a Long 5
        // does not equal an Int 5.
        if (value == bean.targetUid) {
            activity.refreshMsgList()
        }
    }
}
