/*
 * Handles a NIM reconnect event in a fragment by hiding the retry line and button and setting the
 * shared reconnect message, leaving the bar visible.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.health.liaoyu.R

/**
 * Fragment中网易云信重新连接的观察者
 */
internal class FragmentNimLinkObserver(private val fragment: Fragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        // This throws if the fragment has no view or its layout lacks these ids.
        fragment.view?.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.hide(it)
        }
        
        fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.hide(it)
        }
        
        fragment.view?.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            fragment.getString(2131821162)
    }
}
