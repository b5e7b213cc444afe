/*
 * Appends a tip line to the activity that joins the given name with the manager's nickname.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class PostFocusMessageCallback(
    private val activity: NewLiveActivity
) : Function1<Any?, Unit> {

    override fun invoke(name: Any?) {
        LiveManager.getInstance().apply {
            // A null name is printed as the text "null".
            activity.appendTipMessage("$name \u5173\u6ce8\u4e86 $nickname")
        }
    }
}
