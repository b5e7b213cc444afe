/*
 * Handles a NIM reconnect event by hiding the activity's retry line and retry button and setting
 * the same message the Agora reconnect observer uses, leaving the bar visible.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Activity中网易云信重新连接的观察者
 */
internal class ActivityNimLinkObserver(private val activity: RxFragmentActivity) : Observer<String?> {
    override fun onChanged(value: String?) {
        // The !! lookups require these ids to exist in the activity's layout.
        activity.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.hide(it)
        }
        
        activity.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.hide(it)
        }
        
        activity.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            activity.getString(2131821162)
    }
}
