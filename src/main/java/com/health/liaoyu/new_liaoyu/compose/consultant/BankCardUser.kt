/*
 * Callback that takes a BankItem and removes that card through invokeRemoveBankCard, passing the
 * card id as an Int.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankItem

class BankCardUser(private val activity: ConsultantSaveDataActivity) : (BankItem) -> Unit {
    private fun useBankCardId(bankItem: BankItem) {
        // When id is null nothing is removed; otherwise the id is turned into an Int before the
        // call.
        bankItem.id?.toInt()?.let {
            invokeRemoveBankCard(
                activity,
                it
            )
        }
    }

    override fun invoke(p1: BankItem) {
        useBankCardId(p1)
    }
}
