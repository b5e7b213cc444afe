/*
 * Turns a hang-up result into a short toast, showing the success text for true and the failure
 * text for false.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

object ShowMountResultCallback : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        showMountResult(success)
    }

    private fun showMountResult(success: Boolean) {
        if (success) {
            ToastUtils.showShortToast("挂断成功")
        } else {
            ToastUtils.showShortToast("挂断失败")
        }
    }
}
