/*
 * Shows a message with confirm and cancel buttons and an optional close icon, and every button
 * closes the dialog. The secondary constructor stores the content, labels, callbacks and close
 * flag, and setupViews pushes them into the views. The confirm and cancel handlers dismiss first,
 * then call the caller's callback with this dialog.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils

class ConfirmDialog() : NewBaseFragmentDialog(R.layout.fragment_confirm_dialog) {
    private var content = ""
    private var sureText = ""
    private var cancelText: String? = null
    private var showCloseView = false
    private var onSureClick: ((ConfirmDialog) -> Unit)? = null
    private var onCancelClick: ((ConfirmDialog) -> Unit)? = null

    /**
     * cancelText defaults to null, which leaves the cancel label empty while the button stays
     * clickable. showCloseView defaults to false.
     */
    constructor(content: String, sureContent: String, cancelText: String? = null, onSureClick: (ConfirmDialog) -> Unit,
                onCancelClick: (ConfirmDialog) -> Unit, showCloseView: Boolean = false) : this() {
        this.content = content
        this.sureText = sureContent
        this.cancelText = cancelText
        this.onSureClick = onSureClick
        this.onCancelClick = onCancelClick
        this.showCloseView = showCloseView
    }

    private fun onSureClicked(view: View) {
        dismiss()
        onSureClick?.invoke(this)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        onCancelClick?.invoke(this)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun setupViews(view: View) {
        requireView().findViewById<TextView>(R.id.confirm_dialog_content)?.text = content
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_sure)?.text = sureText
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)?.text = cancelText
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_sure)?.setOnClickListener { onSureClicked(it) }
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)?.setOnClickListener { onCancelClicked(it) }
        // The close icon is shown and wired only when it was requested, and otherwise it is
        // hidden. Its tap only dismisses and calls no callback.
        if (showCloseView) {
            requireView().findViewById<ImageView>(R.id.close_view).apply {
                AppUtils.show(this)
                setOnClickListener { onCloseClicked(it) }
            }
        } else {
            AppUtils.hide(requireView().findViewById<ImageView>(R.id.close_view))
        }
    }
}
