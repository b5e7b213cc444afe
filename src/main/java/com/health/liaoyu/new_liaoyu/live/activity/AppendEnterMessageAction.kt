/*
 * Builds one tip line per call and hands it to the activity's appendTipMessage.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean

/**
 * 追加「XXX 进入直播间」提示消息，昵称为空时使用消息中的名字。
 */
internal class AppendEnterMessageAction(
    private val activity: NewLiveActivity,
    private val bean: LiveMsgBean
) : (String?) -> Unit {
    override fun invoke(nickname: String?) {
        // A null nickname falls back to bean.name, e.g. null with name A gives "A 进入直播间".
        val label = nickname ?: bean.name
        activity.appendTipMessage("$label 进入直播间")
    }
}
