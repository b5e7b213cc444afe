/*
 * Shows the VIP badge in the home header when the emitted profile's is_vip() returns 1 and hides
 * it otherwise.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserProFileUser
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import app.ui.binding.*
import kotlinx.coroutines.flow.FlowCollector

internal class VipStatusCollector(private val fragment: HomeFragment) :
    FlowCollector<UserProFileUser> {

    override suspend fun emit(userInfo: UserProFileUser) {
        val binding = fragment.binding
        // Any other value, such as 0 or 2, hides the badge.
        if (userInfo.is_vip() == 1) {
            AppUtils.show(binding.homeUserVipIv)
        } else {
            AppUtils.hide(binding.homeUserVipIv)
        }
    }
}
