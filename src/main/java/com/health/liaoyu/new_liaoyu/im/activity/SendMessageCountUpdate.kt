/*
 * Refreshes the chat screen's bottom bar from a send-number bean. It copies the follow quota and
 * remaining count into activity fields, then shows or hides the bottom panel, the follow button
 * and the counter text. A number of -1 sets isCall, hides only the counter and returns. A voice
 * timer running while hostLive is set keeps the panel visible; otherwise a number of 0 and the
 * follow state decide which tip text appears.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.ImChatSendNumberBean
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils

fun NewImChatActivity.updateSendMessageCount(
        bean: ImChatSendNumberBean?,
        activity : NewImChatActivity) {
    if(bean == null) return
    // A missing follow_number counts as 0.
    messageCount = bean.follow_number ?: 0
    // This check runs first and returns early, so callSeconds keeps its previous value.
    if (bean.number != null && bean.number == -1) {
        isCall = true
        AppUtils.hide(findViewById<TextView>(R.id.im_chat_send_number_tv))
        return
    }
    callSeconds = bean.number ?: 0
    // A number of 0 or a missing number hides the panel; the hostLive branch below can show it
    // again.
    if (callSeconds <= 0) {
        AppUtils.hide(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
    }
    if (hostLive && LiveManager.instance.isVoiceTimerRunning()) {
        AppUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
    } else if (bean.number != null && bean.number == 0) {
        // With a number of 0, the counter shows a fixed string when isFollowed2 is set; otherwise
        // the follow button appears and the tip includes messageCount.
        if (isFollowed2) {
            AppUtils.hide(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv).text = getString(2131820807)
        } else {
            AppUtils.show(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv).text = String.format(
                    getString(R.string.im_send_msg_focus_tip_1),
                    messageCount)
        }
    } else {
        AppUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
        if (bean.number != null && bean.number == -1) {
            return
        }
        // An is_follow of 1 hides the follow button and shows only the remaining count; any other
        // value, including null, shows the button and a tip with both number and follow_number.
        if (bean.is_follow != null && bean.is_follow == 1) {
            AppUtils.hide(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv).text = String.format(getString(R.string.im_send_msg_tip), bean.number)
        } else {
            AppUtils.show(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv).text = String.format(getString(R.string.im_send_msg_focus_tip), bean.number, bean.follow_number)
        }
    }
}
