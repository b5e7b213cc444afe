/*
 * Orders member recent contacts by tag, largest first, with null tags last. The order is reversed
 * because second is passed to compareValues before first.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class MemberRecentTagComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.tag,
            first.recentContact?.tag
        )
    }
}
