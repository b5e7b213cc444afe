/*
 * Orders recent contacts by tag in descending order. Swapping the compareValues arguments puts
 * larger tags first and null tags last.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class RecentTagComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.tag,
            first.recentContact?.tag
        )
    }
}
