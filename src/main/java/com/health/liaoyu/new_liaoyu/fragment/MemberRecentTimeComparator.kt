/*
 * Orders member recent contacts newest first by time, with null times last. The order is reversed
 * because second is passed to compareValues before first.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class MemberRecentTimeComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.time,
            first.recentContact?.time
        )
    }
}
