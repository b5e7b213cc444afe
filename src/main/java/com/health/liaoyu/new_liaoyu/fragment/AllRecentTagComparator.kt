/*
 * Orders recent contacts by tag in descending order: the arguments to compareValues are swapped,
 * so larger tags come first and null tags sort last.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.UserRecentContact

class AllRecentTagComparator : Comparator<UserRecentContact> {
    override fun compare(first: UserRecentContact, second: UserRecentContact): Int {
        return compareValues(
            second.recentContact?.tag,
            first.recentContact?.tag
        )
    }
}
