/*
 * Hides the activity's reconnection layout whenever this callback runs and the view is found.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import android.widget.LinearLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils

/**
 * 隐藏重连提示布局（存在时）。
 */
internal class ReconnectionParentHider(
    private val activity: NewLiveActivity
) : () -> Unit {
    override fun invoke() {
        // findViewById returns null when the id is not in the current layout; the safe call then
        // skips hiding.
        activity.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
            CommonUtils.hide(it)
        }
    }
}
