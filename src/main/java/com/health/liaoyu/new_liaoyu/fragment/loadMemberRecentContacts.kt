/*
 * Rebuilds the fragment's groupContacts from each team member's P2P recent-contact record, then
 * sorts the list. It passes each record found, together with the list, to callSetUserCount, sorts
 * by time and then by tag, and returns the list.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.TeamMember

suspend fun MessageFragment.loadMemberRecentContacts(member: List<TeamMember>?): List<UserRecentContact>? {
    // A null or empty member list returns null and leaves groupContacts unchanged.
    return if (member.isNullOrEmpty()) {
        null
    } else {
        // Each call replaces groupContacts with a new list, which discards earlier results.
        groupContacts = mutableListOf<UserRecentContact>()
        for (mem in member) {
            val recentMem =
                NIMClient.getService(MsgService::class.java)
                    .queryRecentContact(mem.getAccount(), SessionTypeEnum.P2P)

            // Members with no recent-contact record are skipped.
            if (recentMem != null) {
                val contacts = groupContacts
                callSetUserCount(recentMem, contacts)
            }
        }

        val contacts = groupContacts
        if (contacts != null && contacts.size > 1) {
            // 排序：先按时间，后置顶
            contacts.sortWith(MemberRecentTimeComparator())
        }
        val pinnedContacts = groupContacts
        // Kotlin's sortWith is stable, so this second sort keeps equal tags in the time order from
        // the first sort. For example, tags 0, 1 and 0 with times 5, 3 and 9 end as (1,3), (0,9),
        // (0,5).
        if (pinnedContacts != null && pinnedContacts.size > 1) {
            pinnedContacts.sortWith(MemberRecentTagComparator())
        }
        groupContacts
    }
}
