/*
 * Builds a conversation row from a recent contact, a remark-name lookup and the user profile, both
 * fetched on the IO dispatcher. It appends the row to a list the caller owns rather than inserting
 * it into the fragment.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.coroutines.withContext

/**
 * Returns null when the list is null, otherwise the result of add; both lookups run either way.
 */
internal suspend fun addUserWithRemarkName(
    recentContact: RecentContact, mutableList: MutableList<UserRecentContact>?,
    fragment: MessageFragment
): Boolean? {

    // 查询我给TA起的别名
    val userRemarkNameBean = withContext(kotlinx.coroutines.Dispatchers.IO) {
        queryRemarkNameForCount(recentContact)
    }

    // 查询用户信息
    val nimUserInfo = withContext(kotlinx.coroutines.Dispatchers.IO) {
        queryUserInfo(fragment, recentContact)
    }

    // 结合别名、用户信息，构建这次会话的一行所有数据
    return mutableList?. add(
        UserRecentContact(
            userName = userRemarkNameBean?.nickname ?: nimUserInfo.name,
            userAvatar = nimUserInfo.avatar,
            recentContact = recentContact
        )
    )
}
