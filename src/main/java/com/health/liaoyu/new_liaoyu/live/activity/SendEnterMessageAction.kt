/*
 * Replaces LiveManager's current live message with a copy that carries a new nickname, then
 * refreshes the voice view from that stored message.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

/**
 * 以新昵称写入 LiveManager 的 liveMsg，并据此刷新语音视图。
 */
internal class SendEnterMessageAction(
    private val bean: LiveMsgBean,
    private val activity: NewLiveActivity
) : (String?) -> Unit {
    override fun invoke(nickname: String?) {
        // Only avatar, name, uid and is_vip are copied, so the other fields take LiveMsgBean's
        // defaults; a null nickname keeps bean.name.
        LiveManager.getInstance().setLiveMsg(
            LiveMsgBean(
                avatar = bean.avatar,
                name = nickname ?: bean.name,
                uid = bean.uid,
                is_vip = bean.is_vip
            )
        )
        // Values are read back from liveMsg, not from the new bean, and a null is_vip becomes 0.
        activity.refreshVoiceView(
            LiveManager.getInstance().liveMsg?.avatar,
            LiveManager.getInstance().liveMsg?.uid,
            LiveManager.getInstance().liveMsg?.name,
            LiveManager.getInstance().liveMsg?.is_vip ?: 0
        )
    }
}
