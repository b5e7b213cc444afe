/*
 * Refreshes one peer-to-peer conversation row: it reads the SDK's recent contact for an account,
 * then fetches the local remark name and the SDK profile one after the other on the IO dispatcher,
 * and hands the merged row to the fragment.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.coroutines.withContext

internal suspend fun syncRecentContact(
    accountId: String, fragment: MessageFragment
){
    // With no recent contact for this account, the sync ends and the fragment is left untouched.
    val recentContact = NIMClient.getService(MsgService::class.java)
        .queryRecentContact(accountId, SessionTypeEnum.P2P) ?: return

    // 查询我给TA起的别名
    val userRemarkNameBean = withContext(kotlinx.coroutines.Dispatchers.IO) {
        queryRemarkName(recentContact)
    }

    // 查询用户信息
    val nimUserInfo = withContext(kotlinx.coroutines.Dispatchers.IO) {
        queryUserInfo(fragment, recentContact)
    }

    // 结合别名、用户信息，构建这次会话的一行所有数据
    val userRecentContact = UserRecentContact(
        userName = userRemarkNameBean?.nickname ?: nimUserInfo.name,
        userAvatar = nimUserInfo.avatar,
        recentContact = recentContact
    )
    // The remark nickname wins over the profile name; only a missing remark falls back to the
    // profile name.
    fragment.insertContact(userRecentContact)
}
