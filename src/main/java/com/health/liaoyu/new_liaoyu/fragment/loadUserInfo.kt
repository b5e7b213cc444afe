/*
 * Fetches user info for a recent contact's contactId by delegating to callLoadUserInfo.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

suspend fun MessageFragment.loadUserInfo(recent: RecentContact): NimUserInfo? {
    return callLoadUserInfo(recent.contactId)
}
