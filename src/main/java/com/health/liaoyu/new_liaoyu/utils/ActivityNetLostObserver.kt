/*
 * Handles an Agora connection-lost event by showing the activity's reconnection bar, its line and
 * its retry button. It sets a fixed message and makes the button call
 * AgoraNimNetLostUtils.reconnectAndReport.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Activity中声网连接断开的观察者
 */
internal class ActivityNetLostObserver(private val activity: RxFragmentActivity) : Observer<String?> {
    override fun onChanged(value: String?) {
        // Only the parent lookup may miss silently; the children below are asserted with !!.
        activity.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
            AppUtils.show(it)
        }
        
        activity.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.show(it)
        }
        
        activity.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.show(it)
        }
        
        // This fixed resource is the same one getStatusText returns when both clients are down.
        activity.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            activity.getString(2131821164)
            
        // setOnClickListener replaces any earlier listener, so repeated lost events never stack
        // clicks.
        activity.findViewById<TextView>(R.id.click_reconnection_tv)?.setOnClickListener {
            AgoraNimNetLostUtils.reconnectAndReport()
        }
    }
}
