/*
 * Shows bank names in a RecyclerView. Picking one passes the name to the caller's callback and
 * then closes the dialog. The secondary constructor stores the list and the callback, and
 * setupViews reads them once the base class asks for view setup.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.BankNameAdapter

class BankListDialog() : NewBaseFragmentDialog(R.layout.fragment_bank_list) {
    private var bankNames: ArrayList<String>? = null
    private var onBankNameClick: ((String) -> Unit)? = null
    constructor(bankNameList: ArrayList<String>, onBankNameClick: (bankName: String) -> Unit) : this() {
        this.bankNames = bankNameList
        this.onBankNameClick = onBankNameClick
    }

    override fun setupViews(view: View) {
        // Without a context or a bank list the adapter is cleared
        requireView().findViewById<RecyclerView>(R.id.bank_list_rc)?.adapter = context?.let { ctx ->
            bankNames?.let { names ->
                BankNameAdapter(ctx, names) {
                    // The callback runs before dismiss, so the caller gets the chosen name first.
                    onBankNameClick?.invoke(it)
                    this.dismiss()
                }
            }
        }
    }

}
