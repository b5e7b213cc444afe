/*
 * Dialog callback that submits the signature through the activity's invokeSignCommit and passes
 * the dialog along with it.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.bean.SignBean
import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog

internal class SignConfirmAction(
    private val activity: ConsultantSaveDataActivity,
    private val bean: SignBean?
) : (SignConfirmDialog) -> Unit {

    override fun invoke(dialogs: SignConfirmDialog) {
        // When bean is null, the value passed is 0.
        activity.invokeSignCommit(dialogs, bean?.yzh_sign ?: 0)
    }
}
