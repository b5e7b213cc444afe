/*
 * Orders starred recent contacts by time, newest first, with null times last, because the
 * arguments are reversed.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class StarRecentTimeComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.time,
            first.recentContact?.time
        )
    }
}
