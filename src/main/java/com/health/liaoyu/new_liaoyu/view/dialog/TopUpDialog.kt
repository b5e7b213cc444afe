/*
 * Shows a top-up hint dialog from the dialog_top_up layout and passes its pay and close taps to
 * optional caller listeners. Each tap reads its listener at tap time, so setters may run any time
 * before that.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R

class TopUpDialog: NewBaseFragmentDialog {

    interface OnAgreeClickListener {
        fun onAgreeClick()
    }
    interface OnCancelListener {
        fun onCancel()
    }

    private var hintString: String?=null
    private var agreeClickListener: OnAgreeClickListener? = null
    private var cancelListener: OnCancelListener? = null


    /**
     * Stores the hint after the base constructor runs; setupViews later copies it into tv_hinth.
     */
    constructor(string: String) : this(){
        this.hintString = string;
    }

    constructor() : super(R.layout.dialog_top_up)


    /**
     * tv_hinth and btn_pay may be absent, but iv_close must exist in the layout.
     */
    override fun setupViews(rootView: View) {
        view?.findViewById<TextView>(R.id.tv_hinth)?.text = hintString
        view?.findViewById<Button>(R.id.btn_pay)?.setOnClickListener {
            onPayClick(it)
        }
        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * With no listener set, a tap does nothing here.
     */
    private fun onPayClick(view: View) {
        agreeClickListener?.onAgreeClick()
    }

    private fun onCloseClick(view: View) {
        cancelListener?.onCancel()
    }

    fun setOnCancelListener(onCancelListener: OnCancelListener){
        this.cancelListener = onCancelListener;
    }

    fun setOnAgreeClickListener(onAgreeClickListener: OnAgreeClickListener){
        this.agreeClickListener = onAgreeClickListener
    }
}
