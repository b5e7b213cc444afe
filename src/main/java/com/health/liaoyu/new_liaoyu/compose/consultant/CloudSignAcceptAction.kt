/*
 * Function object that takes a SignConfirmDialog and does nothing with it when invoked.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog

internal object CloudSignAcceptAction : (SignConfirmDialog) -> Unit {
    override fun invoke(p1: SignConfirmDialog) {
    }
}
