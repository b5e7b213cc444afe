/*
 * No-argument function object that forwards to the activity's invokeSelectBirthDate when invoked.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal class SelectBirthDateAction(
    private val activity: ConsultantSaveDataActivity
) : () -> Unit {
    override fun invoke() {
        activity.invokeSelectBirthDate()
    }
}
