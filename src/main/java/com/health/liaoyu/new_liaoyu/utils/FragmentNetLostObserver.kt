/*
 * Handles an Agora connection-lost event in a fragment by showing the reconnection bar, line and
 * retry button. It fills the message from getStatusText and makes the button call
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
 * Fragment中声网连接断开的观察者
 */
internal class FragmentNetLostObserver(private val fragment: Fragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        // Only the parent lookup tolerates a missing view or id; the !! lookups below throw.
        fragment.view?.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
            AppUtils.show(it)
        }
        
        fragment.view?.findViewById<View>(R.id.reconnection_line)!!.let {
            AppUtils.show(it)
        }
        
        fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)!!.let {
            AppUtils.show(it)
        }
        
        // The text depends on both clients' states, so it can name NIM as well as Agora.
        fragment.view?.findViewById<TextView>(R.id.reconnection_content)!!.text = 
            AgoraNimNetLostUtils.getStatusText()
            
        // Setting the listener again on each event replaces the previous one, so clicks never
        // stack.
        fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)?.setOnClickListener {
            AgoraNimNetLostUtils.reconnectAndReport()
        }
    }
}
