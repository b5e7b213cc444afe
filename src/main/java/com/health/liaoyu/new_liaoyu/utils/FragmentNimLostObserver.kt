/*
 * Handles a NIM connection-lost event in a fragment by showing the reconnection bar, line and
 * retry button. It sets the message from getStatusText and makes the button call
 * reconnectAndReport.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.health.liaoyu.R

/**
 * Fragment中网易云信连接断开的观察者
 */
internal class FragmentNimLostObserver(private val fragment: Fragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        // A missing parent is skipped, but the !! lookups below require their ids to be present.
        fragment.view?.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
            AppUtils.show(it)
        }
        
        fragment.view?.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.show(it)
        }
        
        fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.show(it)
        }
        
        // If both clients are down, this yields the same resource the activity's Agora lost
        // observer sets directly.
        fragment.view?.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            AgoraNimNetLostUtils.getStatusText()
            
        // Each call replaces the earlier listener rather than adding another one.
        fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)?.setOnClickListener {
            AgoraNimNetLostUtils.reconnectAndReport()
        }
    }
}
