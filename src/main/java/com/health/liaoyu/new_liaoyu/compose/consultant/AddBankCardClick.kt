/*
 * Click callback that opens the add-bank-card screen from the consultant activity.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class AddBankCardClick(private val activity: ConsultantSaveDataActivity) : () -> Unit {
    override fun invoke() {
        AddBankCardActivity.start(activity)
    }
}
