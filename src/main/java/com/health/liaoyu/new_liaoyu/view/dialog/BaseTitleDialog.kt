/*
 * Builds a titled prompt with optional body text and an optional cancel button, and wires both
 * buttons to caller callbacks. Values arrive through the secondary constructor and are applied to
 * the views in setupViews. Neither click handler dismisses the dialog. Each handler passes the
 * dialog itself, so the callback can close it when it chooses.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils

class BaseTitleDialog() : NewBaseFragmentDialog(R.layout.fragment_base_dialog) {
    private var title = ""
    private var content = ""
    private var cancelText: String? = null
    private var onCancelClick: ((BaseTitleDialog) -> Unit)? = null
    private var confirmText = ""
    private var onConfirmClick: ((BaseTitleDialog) -> Unit)? = null
    private var isCancelOutlined = false

    /**
     * cancelText and onCancelClick default to null. A null cancelText hides the cancel button, and
     * a null onCancelClick makes its tap do nothing.
     */
    constructor(title: String, content: String, cancelText: String? = null, confirm: String, onCancelClick: ((BaseTitleDialog) -> Unit)? = null, onConfirm: (BaseTitleDialog) -> Unit) : this() {
        this.title = title
        this.content = content
        this.cancelText = cancelText
        this.confirmText = confirm
        this.onCancelClick = onCancelClick
        this.onConfirmClick = onConfirm
    }

    private fun onCancelClicked(view: View) {
        onCancelClick?.invoke(this)
    }

    private fun onConfirmClicked(view: View) {
        onConfirmClick?.invoke(this)
    }

    override fun setupViews(view: View) {
        requireView().findViewById<TextView>(R.id.base_dialog_title)?.text = title
        // An empty body hides the content view rather than showing blank text.
        if (content.isEmpty())
            AppUtils.hide(requireView().findViewById<TextView>(R.id.base_dialog_content))
        else
            requireView().findViewById<TextView>(R.id.base_dialog_content)?.text = content

        requireView().findViewById<TextView>(R.id.base_dialog_cancel)?.text = cancelText
        requireView().findViewById<TextView>(R.id.base_dialog_confirm)?.text = confirmText

        // Null and "" both hide the cancel button. The else branch shows it explicitly, so its
        // visibility follows cancelText rather than the layout default.
        if (cancelText == null || cancelText?.isEmpty() == true) {
            AppUtils.hide(requireView().findViewById<TextView>(R.id.base_dialog_cancel))
        }else{
            AppUtils.show(requireView().findViewById<TextView>(R.id.base_dialog_cancel))
        }

        requireView().findViewById<TextView>(R.id.base_dialog_cancel)?.setOnClickListener { onCancelClicked(it) }
        requireView().findViewById<TextView>(R.id.base_dialog_confirm)?.setOnClickListener { onConfirmClicked(it) }

        if(isCancelOutlined)requireView().findViewById<TextView>(R.id.base_dialog_cancel).apply {
            background = this@BaseTitleDialog.context?.let { ContextCompat.getDrawable(it, R.drawable.shape_base_cancel_bt_bg) }
            // With no context, the background is set to null, and the return then leaves
            // setupViews before the text colour is set.
            setTextColor(ContextCompat.getColor(this@BaseTitleDialog.context?:return,R.color.color_21CEFE))
        }
    }
}
