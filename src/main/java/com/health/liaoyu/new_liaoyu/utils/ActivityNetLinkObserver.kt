/*
 * Handles an Agora reconnect event by hiding the retry line and retry button in the activity's
 * reconnection bar and replacing its message, while the bar itself stays visible.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Activity中声网重新连接的观察者
 */
internal class ActivityNetLinkObserver(private val activity: RxFragmentActivity) : Observer<String?> {
    override fun onChanged(value: String?) {
        // Each lookup ends in !!, so the activity's layout must contain every one of these ids or
        // the event throws.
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
