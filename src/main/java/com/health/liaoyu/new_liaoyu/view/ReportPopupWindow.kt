/*
 * Shows a wrap-content popup with a single report text entry and forwards taps on it to the
 * listener set through setReportListener. The popup is focusable, touchable outside and has a
 * transparent background. A touch listener on the content view dismisses the popup when a finger
 * lifts above the main_ll layout.
 */
package com.health.liaoyu.new_liaoyu.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils

@SuppressLint("ClickableViewAccessibility")
class ReportPopupWindow(context: Context) : PopupWindow(context) {

    private var contentView: View? = null

    private var reportListener: OnReportClickListener?=null

    init {
        //设置PopupWindow显示的内容
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_report, null)
        setContentView(contentView)
        contentView?.setOnTouchListener { v, event -> dismissPopup(this, v, event) }
        //下面是PopupWindow的一些设置
        height = ViewGroup.LayoutParams.WRAP_CONTENT//高
        width = ViewGroup.LayoutParams.WRAP_CONTENT//宽
        isFocusable = true
        isOutsideTouchable = true
        //实例化一个透明的ColorDrawable
        val dw = ColorDrawable(0x00000000)
        setBackgroundDrawable(dw)


        contentView?.findViewById<TextView>(R.id.report_tv)?.let {
            it.text = CommonUtils.getActivityString(R.string.reason_for_report)
            it.setOnClickListener { v ->  onReportClick(this)}
        }
    }

    /** 设置弹出窗体消失*/
    private fun dismissPopup(popupWindow: ReportPopupWindow, v: View, event: MotionEvent): Boolean {
        // upY is main_ll's top, or 0 when the view is not found. For example, with upY 120 a
        // release at y 40 dismisses the popup, while a release at y 200 keeps it open.
        val upY: Int = popupWindow.contentView?.findViewById<LinearLayout>(R.id.main_ll)?.top ?: 0
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP) {
            if (y < upY) {
                popupWindow.dismiss()
            }
        }
        // Returns true for every event, so this listener consumes all touches that land on the
        // content view.
        return true
    }

    private fun onReportClick(popupWindow: ReportPopupWindow){
        reportListener?.onReport()
    }

    /**
     * 举报点击监听
     * */
    fun interface OnReportClickListener{
        fun onReport()
    }

    fun setReportListener(listener:OnReportClickListener){
        this.reportListener = listener
    }
}
