/*
 * Logs an integer error code as text under a fixed error tag.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.LogUtils

object CommitAgoraRtmLogErrorLogger : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        LogUtils.log("$p1", "======error=====")
    }
}
