/*
 * Runs the manager's deleteFriend2 for one account from the chat screen. On success it resyncs the
 * screen's two star icons and broadcasts the account; on failure it shows a long toast with the
 * error appended.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.ImageView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Handles star button click action
 */
class StarClickAction(
    private val manager: NimClientManager,
    private val account: String,
    private val activity: NewImChatActivity
) {
    fun onStarClick() {
        manager.deleteFriend2(account, {
            // Both icons take their selected state from a fresh isFriend check instead of assuming
            // the outcome.
            activity.findViewById<ImageView>(R.id.im_chat_start).isSelected = manager.isFriend(account)
            activity.findViewById<ImageView>(R.id.im_chat_voice_start).isSelected = manager.isFriend(account)
            // Posted in order on the FriendStarUpdate channel, carrying the account id to any
            // subscribers.
            LiveEventBus.get<String>("FriendStarUpdate").postOrderly(account)
        }, {
            ToastUtils.showLongToast("删除星标失败$it")
        })
    }
}
