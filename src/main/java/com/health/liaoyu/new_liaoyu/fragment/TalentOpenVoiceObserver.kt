/*
 * Turns the chat-status response into a callback: status 0 runs the supplied onSuccess, and any
 * message is shown whatever the status. A null bean, errors and completion do nothing.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.TalentIsOpenVoiceBean
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class TalentOpenVoiceObserver(private val onSuccess: () -> Unit) : ApiObserver<TalentIsOpenVoiceBean?>() {

    override fun onSuccess(bean: TalentIsOpenVoiceBean?) {
        bean?.let {
            if (it.status == 0) {
                onSuccess()
            }
            it.msg?.let { msg ->
                ToastUtils.show(msg)
            }
        }
    }

    override fun onError(e: Throwable) = Unit

    override fun onComplete() = Unit
}
