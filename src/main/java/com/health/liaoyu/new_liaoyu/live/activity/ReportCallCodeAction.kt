/*
 * Reports a call code as voice error 11 for the current channel.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveUserManager

class ReportCallCodeAction : Function1<Int?, Unit> {
    override fun invoke(code: Int?) {
        // With no channel there is no report; a null code is sent as empty text.
        LiveUserManager.instance.reportVoiceError(
            LiveManager.getInstance().channel ?: return,
            11,
            code?.toString() ?: ""
        )
    }
}
