/*
 * Callback that takes a chosen BankItem and opens AddBankCardActivity for it through
 * startWithBankItem. The activity is passed along so the screen starts from the consultant page.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankItem

class BankCardEditor(private val activity: ConsultantSaveDataActivity) : (BankItem) -> Unit {
    private fun editBankCard(bankItem: BankItem) {
        AddBankCardActivity.startWithBankItem(activity, bankItem)
    }

    override fun invoke(p1: BankItem) {
        editBankCard(p1)
    }
}
