/*
 * Orders starred recent contacts by tag in descending order, with null tags last, because the
 * arguments are reversed.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class StarRecentTagComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.tag,
            first.recentContact?.tag
        )
    }
}
