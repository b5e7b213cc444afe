/*
 * Refills the tips view from the opposite user's tips, which may be null, then makes the tips
 * container visible.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.LinearLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils

private class ShowTipsAction(private val activity: NewImChatActivity) : () -> Unit {

    override fun invoke() {
        NewImChatSetTipsView(NewImChatActivity.getOppositeUser(activity)?.tips, activity)()
        val layout = activity.findViewById<LinearLayout>(R.id.tips_parent_view)
        AppUtils.show(layout)
    }
}
