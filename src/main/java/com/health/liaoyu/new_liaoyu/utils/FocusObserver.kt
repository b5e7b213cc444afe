/*
 * Maps a follow request's FocusBean to one callback: onResult when status is 0, and onError for
 * any other status, a null bean or a failure. Any message in the bean is also shown as a long
 * toast.
 */
package com.health.liaoyu.new_liaoyu.utils

import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver

class FocusObserver(private val onError: () -> Unit, private val onResult: () -> Unit) :
    BaseObserver<FocusBean>() {

    override fun onStart() {

    }

    override fun onFailure(e: Throwable) {
        onError()
    }

    override fun onSuccess(bean: FocusBean?) {
        if (bean != null && bean.status == 0) {
            onResult()
        } else {
            onError()
        }
        if (bean != null) bean.msg?.let { ToastUtils.showLongToast(it) }
    }

}
