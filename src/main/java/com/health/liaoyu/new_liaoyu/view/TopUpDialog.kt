/*
 * Shows a hint message with a pay button and a close icon, and hands both taps back to listeners
 * set by the caller. The hint is stored at construction, empty by default, and written into the
 * text view in onViewCreated. Neither button dismisses the dialog itself; when no listener has
 * been set, a tap does nothing.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class TopUpDialog : NewBaseFragmentDialog {
    private var hintText: String

    /**
     * layoutId comes before hintString, so a caller keeps the default layout by passing hintString
     * by name, as the no-argument constructor does.
     */
    constructor(layoutId: Int = 2131492974, hintString: String) : super(layoutId) {
        this.hintText = hintString
    }

    constructor() : this(hintString = "")


    override fun setupViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_hinth)?.text = hintText
        view?.findViewById<Button>(R.id.btn_pay)?.setOnClickListener {
            onPayClicked(it)
        }
        // Unlike the pay button lookup, this one has no safe call, so the layout must contain
        // iv_close or onViewCreated throws.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onPayClicked(view: View) {
        agreeListener?.onClick()
    }

    private fun onCloseClicked(view: View) {
        cancelListener?.onClick()
    }

    private var agreeListener: PayListener? = null
    fun setAgreeListener(onAgreeClickListener: PayListener) {
        this.agreeListener = onAgreeClickListener
    }

    interface PayListener {
        fun onClick()
    }

    private var cancelListener: CloseListener? = null
    fun setCancelListener(onCancelListener: CloseListener) {
        this.cancelListener = onCancelListener
    }

    interface CloseListener {
        fun onClick()
    }

}
