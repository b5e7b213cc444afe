/*
 * Applies fetched user info: binds it to the activity, stores the follow state in the live
 * manager, then refreshes the focus display.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class UserInfoCallback(private val activity: NewLiveActivity) : (LiveUserInfoBean?) -> Unit {
    override fun invoke(result: LiveUserInfoBean?) {
        applyUserInfo(result)
    }

    private fun applyUserInfo(result: LiveUserInfoBean?) {
        with(activity) {
            bindUserInfo(result)
            LiveManager.getInstance().apply {
                // A null result, or an is_follow other than 1, counts as not following.
                setFollow(result?.user?.is_follow == 1)
            }
            refreshFocus()
        }
    }
}
