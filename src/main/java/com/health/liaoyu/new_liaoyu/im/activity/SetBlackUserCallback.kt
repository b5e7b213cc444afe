/*
 * Handles a blacklist request's response: a zero status marks the opposite user as blacked, and
 * any server message is toasted.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.SetBlackUserBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class SetBlackUserCallback(
    private val activity: NewImChatActivity
) : BaseObserver<SetBlackUserBean>() {
    override fun onStart() {
    }

    override fun onFailure(e: Throwable) {
    }

    override fun onSuccess(t: SetBlackUserBean?) {
        // Only ever sets the flag to true; a nonzero status leaves it as it was.
        val isBlack = t?.status == 0
        if (isBlack) {
            activity.oppositeUser?.setBlack(true)
        }
        t?.msg?.let { ToastUtils.showLongToast(it) }
    }

}
