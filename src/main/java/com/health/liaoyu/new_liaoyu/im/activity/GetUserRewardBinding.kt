/*
 * Binds the chat screen's call entry. The title and icon depend on whether the opposite user has a
 * live URI. The voice tip appears when the entry is visible, and a click handler is installed.
 * That handler debounces taps through the activity's countdownTime and stops if the voice manager
 * reports busy. It then routes to the reward URI, the live room or a voice call, in that order of
 * priority.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.UserRewardBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

internal fun NewImChatActivity.bindUserReward(curUserReward: UserRewardBean?) {

    val oppositeUser = NewImChatActivity.getOppositeUser(this)
    val liveUri = oppositeUser?.chat?.live_uri
    val title = findViewById<TextView>(R.id.im_chat_call_voice_title)
    if (liveUri.isNullOrEmpty()) {
        // Integer division, so a price of 250 shows as 2 per minute; a missing price shows 0, and
        // a welfare name replaces this text entirely.
        val coin = curUserReward?.welfare?.im?.price ?: 0
        title?.text = curUserReward?.welfare?.name ?: ("私密沟通\n${coin / 100}钻/分钟")
        findViewById<ImageView>(R.id.im_chat_call_voice_iv)?.background =
            AppUtils.getDrawable(2131231072)
    } else {
        title?.text = curUserReward?.welfare?.name ?: "看直播"
        findViewById<ImageView>(R.id.im_chat_call_voice_iv)?.background =
            AppUtils.getDrawable(2131231076)
    }

    val mViewGroup = findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent)
    // The tip is shown only if the entry is already visible at bind time.
    if (mViewGroup.visibility == View.VISIBLE) {
        showVoiceTip(curUserReward?.welfare?.im?.bubble)
    }

    mViewGroup?.setOnClickListener { view ->

        // 防止短时间内重复点击
        if (System.currentTimeMillis() - countdownTime <= 500) {
            return@setOnClickListener
        }
        // The stamp is set before the busy check, so a tap rejected as busy still restarts the 500
        // ms window.
        countdownTime = System.currentTimeMillis()

        if (ImChatVoiceManager.instance.checkBusy())
            return@setOnClickListener

        if (!curUserReward?.welfare?.uri.isNullOrEmpty()) {
            UriJumper(curUserReward?.welfare?.uri, this.pageTag).let {
                it.handleUri()
            }
        } else if (!NewImChatActivity.getOppositeUser(this)?.chat?.live_uri.isNullOrEmpty()) {
            // With hostLive set, the screen finishes instead of opening the live room.
            if (hostLive) {
                finish()
            } else {
                if (ImChatVoiceManager.instance.checkBusy())
                    return@setOnClickListener

                // The room launch is deferred until LiveManager is ready.
                LiveManager.getInstance().runWhenReady {
                    launchLiveRoom()
                }
            }
        } else {
            callVoice()
        }
    }
}
