/*
 * Toggles a conversation's top flag, using the recent contact's tag as a timestamp where zero
 * means off. It saves the change through the SDK, then posts an ordered event with the new state.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

internal class ToggleTopRecentContactAction(
    private val contact: UserRecentContact?
) : () -> Unit {

    override fun invoke() {
        // For example, tag 0 becomes the current time in milliseconds and "MessageTop" is posted;
        // any nonzero tag becomes 0 and "MessageCancelTop" is posted.
        if (contact?.recentContact?.tag == 0L) {
            contact.recentContact?.tag = System.currentTimeMillis()
        } else {
            contact?.recentContact?.tag = 0L
        }
        NIMClient.getService(MsgService::class.java).updateRecent(contact?.recentContact)

        if (contact?.recentContact?.tag != 0L) {
            LiveEventBus.get<UserRecentContact?>("MessageTop").postOrderly(contact)
        } else {
            LiveEventBus.get<UserRecentContact?>("MessageCancelTop").postOrderly(contact)
        }
    }
}
