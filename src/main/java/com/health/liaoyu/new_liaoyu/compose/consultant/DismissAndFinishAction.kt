/*
 * Dialog callback that dismisses the given SignConfirmDialog first and then finishes the activity.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog

internal class DismissAndFinishAction(
    private val activity: ConsultantSaveDataActivity
) : (SignConfirmDialog) -> Unit {

    override fun invoke(p1: SignConfirmDialog) {
        p1.dismiss()
        activity.finish()
    }
}
