/*
 * Function object that closes the given activity by calling its finish when invoked.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal class CloseActivityAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
