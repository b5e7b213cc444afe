/*
 * Queries the NIM message service for the P2P recent-contact record of one account and returns the
 * result directly, which may be null.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

suspend fun MessageFragment.loadRecentContact(account: String?): RecentContact? {
    val service = NIMClient.getService(MsgService::class.java)
    return service.queryRecentContact(account, SessionTypeEnum.P2P)
}
