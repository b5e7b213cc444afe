/*
 * Deletes one conversation when invoked as a function value: its recent-contact entry is removed,
 * then its server-side and local message history are cleared, each call keyed by the same contact
 * id and session type.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

/**
 * Holds the row to delete; it is nullable, so every read of the id and type below goes through
 * safe calls.
 */
internal class DeleteRecentContactAction(private val mUserRecentContact: UserRecentContact?) :
    () -> Unit {

    override fun invoke() {
        // 删除这条会话，并清空云端和本地的聊天记录
        NIMClient.getService(MsgService::class.java).deleteRecentContact2(
            mUserRecentContact?.recentContact?.contactId, mUserRecentContact?.recentContact?.sessionType
        )
        NIMClient.getService(MsgService::class.java).clearServerHistory(
            mUserRecentContact?.recentContact?.contactId,
            mUserRecentContact?.recentContact?.sessionType
        )
        NIMClient.getService(MsgService::class.java).clearChattingHistory(
            mUserRecentContact?.recentContact?.contactId,
            mUserRecentContact?.recentContact?.sessionType
        )
    }
}
