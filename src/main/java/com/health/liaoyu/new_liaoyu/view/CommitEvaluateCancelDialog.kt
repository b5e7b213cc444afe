/*
 * A two-button dialog that forwards its cancel and next taps to listeners set by the caller;
 * setupViews is empty and the buttons are wired in onViewCreated.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class CommitEvaluateCancelDialog(
    layout: Int = R.layout.chat_im_getting_cancel_evaluate,
) : NewBaseFragmentDialog(
    layout
) {

    override fun setupViews(view: View) {
    }

    private var leftListener: LeftClickListener? = null
    private var rightListener: RightClickListener? = null

    /**
     * The listener is read at tap time, so one set after the view is created still gets clicks;
     * with no listener set the tap does nothing and the dialog stays open.
     */
    private fun onLeftClick(view: View) {
        leftListener?.onClick()
    }

    private fun onRightClick(view: View) {
        rightListener?.onClick()
    }

    fun setLeftListener(onLeftClickListener: LeftClickListener) {
        this.leftListener = onLeftClickListener
    }

    fun setRightListener(onRightListener: RightClickListener) {
        this.rightListener = onRightListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe calls mean a button missing from the layout just gets no listener.
        view.findViewById<TextView>(R.id.commit_evaluate_dialog_cancel)?.setOnClickListener {
            onLeftClick(it)
        }
        view.findViewById<TextView>(R.id.commit_evaluate_dialog_next)?.setOnClickListener {
            onRightClick(it)
        }
    }

    fun interface LeftClickListener {
        fun onClick()
    }

    fun interface RightClickListener {
        fun onClick()
    }
}
