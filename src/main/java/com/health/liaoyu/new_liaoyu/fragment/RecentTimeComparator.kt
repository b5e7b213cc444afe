/*
 * Orders recent contacts by time, newest first. Swapping the compareValues arguments reverses the
 * natural order, so null times sort last.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class RecentTimeComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.time,
            first.recentContact?.time
        )
    }
}
