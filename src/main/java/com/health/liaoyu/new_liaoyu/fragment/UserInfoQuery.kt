/*
 * A suspend wrapper that asks the message fragment to load the profile for a conversation's
 * contact id.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

internal suspend fun queryUserInfo(
    fragment: MessageFragment, recentContact: RecentContact
): NimUserInfo {
    return fragment.loadUserInfo(recentContact.contactId)
}
