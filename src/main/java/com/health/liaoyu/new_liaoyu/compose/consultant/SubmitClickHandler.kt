/*
 * Click callback that hands the consultant activity to invokeSubmit.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class SubmitClickHandler(private val activity: ConsultantSaveDataActivity) : () -> Unit {
    override fun invoke() {
        invokeSubmit(activity)
    }
}
