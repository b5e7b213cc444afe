/*
 * Handles a NIM connection-lost event by showing the activity's reconnection bar, line and retry
 * button. It takes the message from getStatusText and makes the button call reconnectAndReport.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Activity中网易云信连接断开的观察者
 */
internal class ActivityNimLostObserver(private val activity: RxFragmentActivity) : Observer<String?> {
    override fun onChanged(value: String?) {
        activity.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
            AppUtils.show(it)
        }
        
        activity.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.show(it)
        }
        
        activity.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.show(it)
        }
        
        // The text is read from both connection flags at the time of the event. For example, if
        // Agora is still up, it names only NIM.
        activity.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            AgoraNimNetLostUtils.getStatusText()
            
        activity.findViewById<TextView>(R.id.click_reconnection_tv)?.setOnClickListener {
            AgoraNimNetLostUtils.reconnectAndReport()
        }
    }
}
