/*
 * Asks whether to delete answer history, offering two buttons whose taps go to listeners supplied
 * through the setters. Listeners are read at click time, so they can be set before or after the
 * view exists. A button with no listener does nothing.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R

class DeleteAnswerHistoryDialog : NewBaseFragmentDialog(R.layout.dialog_delete_history) {

    private var leftListener: OnLeftClickListener? = null
    private var rightListener: OnRightClickListener? = null

    /**
     * Neither handler dismisses the dialog, so a listener must close it if needed.
     */
    private fun onLeftClicked(view: View) {
        leftListener?.onLeftClick()
    }

    private fun onRightClicked(view: View) {
        rightListener?.onRightClick()
    }

    fun setOnLeftClickListener(onLeftClickListener: OnLeftClickListener) {
        this.leftListener = onLeftClickListener
    }

    fun setOnRightClickListener(onRightListener: OnRightClickListener) {
        this.rightListener = onRightListener
    }

    override fun setupViews(view: View) { }

    /**
     * The buttons are wired here, after the base onViewCreated, and setupViews stays empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.answer_history_delete_bt)?.setOnClickListener { onLeftClicked(it) }
        requireView().findViewById<TextView>(R.id.answer_history_cancel_bt)?.setOnClickListener { onRightClicked(it) }
    }

    interface OnLeftClickListener {
        fun onLeftClick()
    }

    interface OnRightClickListener {
        fun onRightClick()
    }
}
