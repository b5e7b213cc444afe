/*
 * Network observer for a signing request. On status 0 it dismisses the dialog, and when signType
 * is 0 it also asks the activity to show the cloud signing step. Each successful response's
 * message is shown as a long toast.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog

internal class SignDismissCallback(
    private val dialog: SignConfirmDialog,
    private val signType: Int,
    private val activity: ConsultantSaveDataActivity
) : BaseObserver<DefaultBean>() {

    override fun onSuccess(data: DefaultBean?) {
        if (data?.status == 0) {
            dialog.dismiss()
            // Any other signType only closes the dialog.
            if (signType == 0 ) {
                activity.invokeShowCloudSign()
            }
        }
        ToastUtils.showLongToast(data?.msg.toString())
    }

    /**
     * Errors are dropped here, so the dialog stays open and nothing is shown.
     */
    override fun onFailure(tr: Throwable) {
    }

    override fun onStart() {
    }
}
