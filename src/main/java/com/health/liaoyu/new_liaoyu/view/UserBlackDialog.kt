/*
 * Asks the user to confirm an action: the confirm button forwards to a ConfirmListener set by the
 * caller, and the cancel button dismisses the dialog.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class UserBlackDialog : NewBaseFragmentDialog {
    constructor(layoutId: Int = 2131493168) : super(layoutId) {

    }

    private var confirmListener: ConfirmListener? = null
    fun setConfirmListener(onAgreeClickListener: ConfirmListener) {
        this.confirmListener = onAgreeClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<TextView>(R.id.user_black_agree)
            ?.setOnClickListener { onConfirmClicked(it) }
        view?.findViewById<TextView>(R.id.user_black_cancel)
            ?.setOnClickListener { onCancelClicked(it) }
    }

    private fun onConfirmClicked(view: View) {
        // Confirming does not dismiss the dialog, and with no listener set the tap does nothing.
        confirmListener?.onClick()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun setupViews(view: View) {

    }

    interface ConfirmListener {
        fun onClick()
    }
}
