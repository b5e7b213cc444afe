/*
 * Handles the grab-topic response for the home answer fragment. Status 0 dispatches the returned
 * uri with the fragment's page name, then shows the server message or a default success string.
 * Any other status shows the message only when one is present. Errors and completion are ignored.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.TalentGrabTopicBean
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriUtils

class TalentGrabObserver(private val fragment: NewHomeAnswerFragment) : ApiObserver<TalentGrabTopicBean?>() {

    override fun onSuccess(data: TalentGrabTopicBean?) {
        data?.ask_id
        data?.let {
            if (it.status == 0) {
                UriUtils(it.uri, fragment.pageName).dispatch()
                ToastUtils.showMessage(it.msg ?: fragment.getString(R.string.grab_topic_succeed))
            } else {
                it.msg?.let { msg -> ToastUtils.showMessage(msg) }
            }
        }
    }

    override fun onError(e: Throwable) = Unit

    override fun onComplete() = Unit
}
