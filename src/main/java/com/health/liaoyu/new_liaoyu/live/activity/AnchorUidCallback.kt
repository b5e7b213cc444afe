/*
 * Stores each received id, null included, as the live manager's anchor uid.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class AnchorUidCallback : Function1<Int?, Unit> {
    override fun invoke(uid: Int?) {
        LiveManager.getInstance().setAnchorUid(uid)
    }
}
