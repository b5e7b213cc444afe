/*
 * A two-button confirmation dialog for deleting answer history. Once the view exists, the delete
 * button forwards to the left listener and the cancel button forwards to the right listener.
 * Neither click dismisses the dialog, so the caller's listeners must close it if needed.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class DeleteAnswerHistoryDialog(layoutId: Int) : NewBaseFragmentDialog(layoutId) {

    /**
     * Both listeners are optional, and a click with no listener set does nothing.
     */
    private var leftClickListener: OnLeftClickListener? = null
    private var rightClickListener: OnRightClickListener? = null

    override fun setupViews(view: View) {
    }

    private fun onLeftClick(v: View) {
        leftClickListener?.onClick()
    }

    private fun onRightClick(v: View) {
        rightClickListener?.onClick()
    }

    fun setLeftClickListener(onLeftClickListener: OnLeftClickListener) {
        leftClickListener = onLeftClickListener
    }

    fun setRightClickListener(onRightListener: OnRightClickListener) {
        rightClickListener = onRightListener
    }

    interface OnLeftClickListener{
        fun onClick()
    }

    interface OnRightClickListener{
        fun onClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookups are null-safe, so a layout lacking either id leaves that button unwired
        // rather than throwing.
        getView()?.findViewById<TextView>(R.id.answer_history_delete_bt)?.setOnClickListener(){onLeftClick(it)}
        getView()?.findViewById<TextView>(R.id.answer_history_cancel_bt)?.setOnClickListener(){onRightClick(it)}
    }
}
