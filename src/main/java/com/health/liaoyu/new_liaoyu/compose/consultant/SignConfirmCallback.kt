/*
 * Network observer for the signature confirmation request. It dismisses the dialog only when the
 * response status is 0, and it shows the response message as a long toast either way.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog

internal class SignConfirmCallback(
    private val dialog: SignConfirmDialog
) : BaseObserver<DefaultBean>() {

    override fun onSuccess(data: DefaultBean?) {
        if (data?.status == 0) { dialog.dismiss() }
        // With a null response, the toast text is "null".
        ToastUtils.showLongToast(data?.msg.toString())
    }

    /**
     * Failure and start are ignored, so a failed request leaves the dialog open with no message.
     */
    override fun onFailure(tr: Throwable) {}
    override fun onStart() {}
}
