/*
 * Adds each received message to the LiveManager message list, then refreshes the activity's list,
 * the same steps as AddLiveMessageAction4.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

/**
 * 添加消息到消息列表
 */
internal class AddLiveMessageAction8(
    private val activity: NewLiveActivity
) : (LiveMsgBean) -> Unit {
    override fun invoke(it: LiveMsgBean) {
        val messageList = LiveManager.getInstance().messageList
        messageList.add(it)
        // The refresh runs here too, after the add.
        activity.refreshMsgList()
    }
}
