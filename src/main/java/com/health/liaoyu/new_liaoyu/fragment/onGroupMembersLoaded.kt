/*
 * Loads recent contacts for the group members, passes any non-null result to callAppendContacts,
 * and then turns the group loading flag off.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.netease.nimlib.sdk.team.model.TeamMember

internal suspend fun MessageFragment.onGroupMembersLoaded(member: List<TeamMember?>?) {
    val contact = callLoadMemberContacts(member)
    if (contact != null) {
        callAppendContacts(contact)
    }
    setGroupLoading(false)
}
