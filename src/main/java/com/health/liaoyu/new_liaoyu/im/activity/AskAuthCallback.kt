/*
 * Handles an authorization request's response: a zero status toggles the activity's isFollowed
 * flag, any server message is toasted, and onDone then runs.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.AskAuthBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class AskAuthCallback(
    private val onDone: () -> Unit,
    private val activity: NewImChatActivity
) : BaseObserver<AskAuthBean>() {
    override fun onStart() {
    }

    override fun onFailure(e: Throwable) {
    }

    /**
     * Status 0 means success; the authorization flag (isFollowed) then flips.
     */
    override fun onSuccess(t: AskAuthBean?) {
        if (t?.status == 0) {
            activity.isFollowed = !activity.isFollowed
        }
        t?.msg?.let { ToastUtils.showLongToast(it) }

        // Runs after every success response, including null or nonzero-status ones; failures never
        // reach it.
        onDone()
    }
}
