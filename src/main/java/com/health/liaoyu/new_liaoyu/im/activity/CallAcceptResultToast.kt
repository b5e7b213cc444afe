/*
 * Shows a long toast for a call-accept result: fixed success text, or failure text with
 * errorContent appended directly after it.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

object CallAcceptResultToast : (Boolean, String) -> Unit {

    override fun invoke(isSuccess: Boolean, errorContent: String) {
        if (isSuccess) {
            ToastUtils.showLongToast("接受呼叫成功")
        } else {
            ToastUtils.showLongToast("接受呼叫失败" + errorContent)
        }
    }
}
