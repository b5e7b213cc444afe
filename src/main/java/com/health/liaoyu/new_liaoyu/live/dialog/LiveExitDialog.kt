/*
 * Shows a confirmation dialog whose three optional texts override the layout's default texts. The
 * sure and cancel buttons run their callback and then dismiss, while the close icon only
 * dismisses.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.ViewUtil
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class LiveExitDialog(
    private val sureText: String?,
    private val cancelText: String?,
    private val contentText: String?,
    val onSureClick: () -> Unit,
    val onCancelClick: () -> Unit
) : NewBaseFragmentDialog(R.layout.dialog_live_exit_bg) {

    override fun setupViews(view: View) {
        // A null text keeps whatever the inflated layout already shows.
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)
            ?.text = this.cancelText ?: this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)?.text
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)
            ?.text = this.sureText ?: this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)?.text
        this.view?.findViewById<TextView>(R.id.live_exit_content)
            ?.text = this.contentText ?: this.view?.findViewById<TextView>(R.id.live_exit_content)?.text

        val ivClose = this.view?.findViewById<View>(R.id.live_exit_close)!!
        // The close icon is shown only when the sure text equals this exact literal; any other
        // text, or null, hides it.
        if (sureText == "关注并退出"){
            ViewUtil.visible(ivClose)
        }else{
            ViewUtil.gone(ivClose)
        }

        this.view?.findViewById<ImageView>(R.id.live_exit_close)?.setOnClickListener { v ->
            if (activity != null && !requireActivity().isDestroyed) {
                dismiss()
            }
        }

        this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)?.setOnClickListener {
            onCancelClick()
            if (activity != null && !requireActivity().isDestroyed) {
                dismiss()
            }
        }

        this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)?.setOnClickListener {
            // The callback runs before the dismiss check, so it fires even when the host activity
            // is already gone.
            onSureClick()

            if (activity != null && !requireActivity().isDestroyed) {
                dismiss()
            }
        }
    }
}
